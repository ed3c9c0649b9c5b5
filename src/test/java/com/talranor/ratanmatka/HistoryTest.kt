package com.talranor.ratanmatka

import android.app.DatePickerDialog
import android.content.DialogInterface
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Jobs 22-25: bid and winning history, main and Disawar, of the pre-registered 9000000001, whose
 * bids (two wins) were placed yesterday: the default range (the last 30 days) shows them, a range
 * from today on shows the empty state.
 */
class HistoryTest : AppTest() {

    private fun open(vararg taps: String) {
        launch(session = "9000000001")
        // Taps that follow rely on Home having loaded, so the screen is awaited before the first
        // tap.
        waitForText("Home")
        taps.forEach { click(it) }
    }

    private fun assertShown(vararg texts: String) {
        val shown = screenTexts()
        assertTrue("$shown", shown.containsAll(texts.toList()))
    }

    /** Picks today as the From date through the date picker and searches again. */
    private fun searchFromToday() {
        val today = LocalDate.now()
        click("From Date")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog takes a zero-based month while LocalDate.monthValue is one-based, so
        // March is passed as 2.
        picker.updateDate(today.year, today.monthValue - 1, today.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the picked date settle on screen before Search reads the range.
        rule.waitForIdle()
        click("Search")
    }

    @Test
    fun mainBidHistory() {
        open("Menu", "Bid History")
        waitForText("DAY BAZAR")
        assertShown("Single Digit", "Jodi", "WIN", "LOSS", "Open Digit", "₹10")
        // From today on, yesterday's bids fall outside the range, so the empty state must appear.
        searchFromToday()
        waitForText("No records found")
        click("Retry")
        waitForText("No records found")
    }

    @Test
    fun mainWinningHistory() {
        open("Menu", "Winning History")
        waitForText("DAY BAZAR")
        assertShown("Single Digit", "95", "Won", "₹10")
        assertTrue("only the Single Digit bid won", "Jodi" !in screenTexts())
        searchFromToday()
        waitForText("No winnings found")
    }

    @Test
    fun disawarBidHistory() {
        open("Menu", "Disawar", "Bid History")
        waitForText("DISAWAR")
        assertShown("Gali Disawar", "left", "WIN", "Left", "₹10")
        searchFromToday()
        waitForText("No records found")
    }

    @Test
    fun disawarWinningHistory() {
        open("Menu", "Disawar", "Winning History")
        waitForText("DISAWAR")
        assertShown("Gali Disawar", "left", "95", "Won")
        searchFromToday()
        waitForText("No winnings found")
    }
}
