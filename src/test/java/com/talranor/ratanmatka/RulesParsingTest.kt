/*
 * Feeds canned server rows through fakeApi into GameRepository, ChartViewModel and
 * GameRatesViewModel, and checks the values each builds from loosely keyed fields. Repository
 * calls run inside runBlocking and are read through getOrThrow, so a failed Result fails the test
 * with its own exception. View model results are read from uiState right after the load call, so
 * the load must have finished by then or the Success cast throws.
 */
package com.talranor.ratanmatka

import com.talranor.ratanmatka.data.api.GameRepository
import com.talranor.ratanmatka.viewmodel.ChartEntry
import com.talranor.ratanmatka.viewmodel.ChartUiState
import com.talranor.ratanmatka.viewmodel.ChartViewModel
import com.talranor.ratanmatka.viewmodel.GameRatesUiState
import com.talranor.ratanmatka.viewmodel.GameRatesViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response
import java.util.Locale

/** GameRepository's parsing of games, Disawar games and sliders; the chart and rate rules. */
@RunWith(AndroidJUnit4::class)
class RulesParsingTest {
    /**
     * JUnit finds rules only on public fields or getters, and a plain Kotlin val annotation does
     * not reach either, hence the get: target.
     */
    @get:Rule
    val main = MainRule()

    @Test
    fun gameStatusFallsBackThroughMarketStatusToMessages() = runBlocking {
        // Each row takes a different path. A keeps its own game_status 0 although market_status is
        // 1. B has no game_status, takes 1 from market_status and its name from game_name. C and D
        // take 1 from their open messages in msg_status and msg. E takes 0 from its closed
        // message.
        val rows = listOf(
            mapOf("games_name" to "A", "game_status" to "0", "market_status" to "1"),
            mapOf("game_name" to "B", "market_status" to "1", "open_digit" to "4", "close_digit" to "7"),
            mapOf("games_name" to "C", "msg_status" to "Market OPEN"),
            mapOf("games_name" to "D", "msg" to "Betting is open"),
            mapOf("games_name" to "E", "msg" to "Betting closed for today")
        )
        val games = GameRepository(fakeApi { ok("result" to rows) }).getGames("9000000001").getOrThrow()
        assertEquals(listOf("A", "B", "C", "D", "E"), games.map { it.games_name })
        assertEquals(listOf("0", "1", "1", "1", "0"), games.map { it.game_status })
        // B's open_digit and close_digit must come back as its open and close results.
        assertEquals(listOf("4", "7"), listOf(games[1].open_result, games[1].close_result))
        val e = games[4]
        // E carries nothing but a name and a message, so every other field shows its default:
        // market status 0, Closed, *** for each pana and * for each result.
        assertEquals(listOf("0", "Closed", "***", "***", "*", "*"),
            listOf(e.market_status, e.live_status, e.open_pana, e.close_pana, e.open_result, e.close_result))

        // An HTTP 500 reply must come back as a failed Result rather than a thrown exception.
        val failed = GameRepository(fakeApi { Response.error<Any>(500, "down".toResponseBody()) }).getGames("9000000001")
        assertTrue(failed.isFailure)
    }

    @Test
    fun disawarGamesAreReadFromResultDataOrGames() = runBlocking {
        // The same row is served under each list key in turn. The key is also the assert message,
        // so a failure names it.
        for (key in listOf("result", "data", "games")) {
            val row = mapOf("games_name" to "GALI", "close_time" to "11:00 PM", "game_status" to "1")
            val games = GameRepository(fakeApi { ok(key to listOf(row)) }).getDisawarGames("9000000001").getOrThrow()
            // Digits the row lacks read as *, market_status defaults to 0, and the given
            // game_status 1 is kept.
            assertEquals(key, listOf("GALI|11:00 PM|*|*|0|1"),
                games.map { "${it.games_name}|${it.close_time}|${it.left_digit}|${it.right_digit}|${it.market_status}|${it.game_status}" })
        }
    }

    @Test
    fun slidersWithoutImageAreDropped() = runBlocking {
        // The middle row has no image key, so only the two image paths remain, in their order.
        val rows = listOf(mapOf("image" to "a.png"), mapOf("title" to "no image"), mapOf("image" to "b.png"))
        assertEquals(listOf("a.png", "b.png"), GameRepository(fakeApi { ok("result" to rows) }).getSliders().getOrThrow())
    }

    /**
     * Serves one canned list to a fresh ChartViewModel and returns the entries from its Success
     * state.
     */
    private fun chart(disawar: Boolean, game: String, rows: List<Map<String, String>>): List<ChartEntry> {
        val vm = ChartViewModel(fakeApi { ok("result" to rows) })
        vm.loadChart("9000000001", game, disawar)
        return (vm.uiState.value as ChartUiState.Success).entries
    }

    @Test
    fun chartSplitsPanaDigitDropsUndatedRowsAndSortsNewestFirst() {
        // The rows arrive out of date order, and the third has no result_date, so it must be
        // dropped rather than sorted.
        val entries = chart(false, "MORNING STAR", listOf(
            mapOf("result_date" to "2024-03-04", "open_number" to "123-6", "close_number" to "-"),
            mapOf("result_date" to "2024-03-05", "open_number" to "128-1", "close_number" to "578-0"),
            mapOf("open_number" to "111-3", "close_number" to "222-6"),
            mapOf("result_date" to "2024-03-03", "open_number" to "-", "close_number" to "-")
        ))
        assertEquals(listOf("2024-03-05", "2024-03-04", "2024-03-03"), entries.map { it.date })
        // 128-1 splits at the dash into pana 128 and digit 1, and 578-0 splits into 578 and 0.
        assertEquals(listOf("128", "1", "578", "0"), entries[0].let { listOf(it.openPana, it.openDigit, it.closePana, it.closeDigit) })
        // The jodi joins the open and close digits: 1 and 0 give 10. A close of - gives 6*, and
        // both missing give **.
        assertEquals(listOf("10", "6*", "**"), entries.map { it.jodiDisplay })
        // Month names follow the default locale, so English is set for the check and the saved
        // locale is restored in finally for later tests.
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.ENGLISH)
        try {
            // 2024-03-05 becomes the day and short month, then a newline and the year, all in
            // parentheses.
            assertEquals("(05 Mar\n2024)", entries[0].formattedDate)
            // A date that is not in yyyy-MM-dd form is shown as given.
            assertEquals("05/03/2024", ChartEntry("05/03/2024").formattedDate)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun disawarChartKeepsTheChosenGameOnly() {
        // Gali must match GALI whatever the case, and the DISAWAR row must be left out.
        val entries = chart(true, "Gali", listOf(
            mapOf("game_name" to "GALI", "result_date" to "2024-03-05", "left_digit" to "4", "right_digit" to "7", "jodi" to "47"),
            mapOf("game_name" to "DISAWAR", "result_date" to "2024-03-05", "left_digit" to "1", "right_digit" to "2", "jodi" to "12"),
            mapOf("game_name" to "GALI", "result_date" to "2024-03-04", "left_digit" to "3", "right_digit" to "9"),
            mapOf("game_name" to "GALI", "result_date" to "2024-03-03")
        ))
        // The third row has no jodi field, so 39 must be built from its digits 3 and 9. The last
        // row has no digits at all and shows **.
        assertEquals(listOf("47", "39", "**"), entries.map { it.jodiDisplay })
        // Each missing digit reads as *.
        assertEquals(listOf("*", "*"), entries[2].let { listOf(it.leftDigit, it.rightDigit) })
    }

    @Test
    fun rateCodesComeFromTheMapElseTheFirstTwoLetters() {
        // Every row has min 10 and max 95; only the type differs.
        val rows = listOf("Single Digit", "Jodi Digit", "Half Sangam", "Odd Even", "X")
            .map { mapOf("type" to it, "min_value" to "10", "max_value" to "95") }
        val vm = GameRatesViewModel(fakeApi { ok("result" to rows) })
        vm.loadRates(isDisawar = false)
        val rates = (vm.uiState.value as GameRatesUiState.Success).rates
        // SD, JD and HS cannot come from first letters (Single gives SI, Half gives HA), so they
        // come from the map. Odd Even gives OD, its first two letters upper-cased, and X, with one
        // letter, stays X.
        assertEquals(listOf("SD", "JD", "HS", "OD", "X"), rates.map { it.code })
        // Both rates are shown with a rupee sign before the number.
        assertEquals("₹10|₹95", rates[0].let { "${it.minRate}|${it.maxRate}" })
    }
}
