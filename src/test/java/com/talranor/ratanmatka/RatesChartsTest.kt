/*
 * Checks the game-rate and chart screens, main and Disawar, for the pre-registered session. Rates
 * are matched against fixed amounts. Chart cells are matched against rows fetched straight from
 * the backend's chart endpoints, so the tests follow whatever numbers the backend serves for today
 * and yesterday.
 */
package com.talranor.ratanmatka

import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Jobs 26-29: game rates and charts, main and Disawar, with the values the stand-in answers. */
class RatesChartsTest : AppTest() {

    private fun open(vararg taps: String) {
        launch(session = "9000000001")
        waitForText("Home")
        taps.forEach { click(it) }
    }

    private fun assertShown(vararg texts: String) {
        val shown = screenTexts()
        assertTrue("$shown", shown.containsAll(texts.toList()))
    }

    /** The stand-in's chart rows for [game], asked directly, to compare with the table. */
    @Suppress("UNCHECKED_CAST")
    private fun chartRows(endpoint: String, game: String): List<Map<String, String>> {
        val conn = URL(backend.url() + "api/" + endpoint).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // The body is form-encoded; spaces become "+" so a name like "DAY BAZAR" travels as one
        // value.
        conn.outputStream.use { it.write("phone_number=9000000001&games_name=$game".replace(" ", "+").toByteArray()) }
        val body = Gson().fromJson(conn.inputStream.reader().readText(), Map::class.java)
        // Main chart rows carry games_name and Disawar rows carry game_name; either key is
        // accepted.
        return (body["result"] as List<Map<String, String>>).filter { (it["games_name"] ?: it["game_name"]) == game }
    }

    private fun chartDate(daysAgo: Long) =
        "(" + LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd MMM\nyyyy")) + ")"

    @Test
    fun mainGameRates() {
        open("Menu", "Game Rates")
        waitForText("Single Digit")
        assertShown("Jodi Digit", "Red Bracket", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam",
            "Full Sangam", "₹95", "₹950", "₹1500", "₹3000", "₹10000", "₹100000", "Min: ₹10")
    }

    @Test
    fun disawarGameRates() {
        open("Menu", "Disawar", "Game Rates")
        waitForText("Left Digit")
        assertShown("Right Digit", "Jodi Digit", "₹95", "₹950", "Min: ₹10")
        assertTrue("Single Digit" !in screenTexts())
    }

    @Test
    fun mainCharts() {
        open("Menu", "Charts")
        waitForText("DAY BAZAR")
        assertShown("MORNING STAR", "NIGHT KING")
        click("DAY BAZAR")
        val rows = chartRows("get_game_chart.php", "DAY BAZAR")
        // result_date is compared with LocalDate.toString, so the backend must send ISO
        // year-month-day dates.
        val today = rows.first { it["result_date"] == LocalDate.now().toString() }
        val yesterday = rows.first { it["result_date"] == LocalDate.now().minusDays(1).toString() }
        // open_number and close_number are "pana-digit" pairs; destructuring fails if either has
        // no "-".
        val (openPana, openDigit) = yesterday["open_number"]!!.split("-")
        val (closePana, closeDigit) = yesterday["close_number"]!!.split("-")
        waitForText(chartDate(1))
        // yesterday: open pana, jodi, close pana; today: only the open digit is declared
        assertShown(chartDate(0), openPana, openDigit + closeDigit, closePana, today["open_number"]!!.split("-")[1] + "*")
    }

    @Test
    fun disawarCharts() {
        open("Menu", "Disawar", "Charts")
        waitForText("Disawar Charts")
        waitForText("GALI")
        // Opens the DISAWAR chart, whose rows the assertions below read.
        click("DISAWAR")
        val yesterday = chartRows("get_galidisawar_chart.php", "DISAWAR")
            .first { it["result_date"] == LocalDate.now().minusDays(1).toString() }
        waitForText(chartDate(0))
        // "47" is DISAWAR's result, also shown on the Disawar dashboard.
        assertShown("47", chartDate(1), yesterday["jodi"]!!)
    }
}
