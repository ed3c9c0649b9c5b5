/*
 * Per-game bid tests built from the same steps: open registers and credits a fresh user and
 * reaches one game of the first market. add fills fields by position and taps a button, delete
 * removes a pending row, and submit sends the rest. Refused entries are checked through the latest
 * toast. Results are checked through the bids and wallet the backend recorded, with funds as the
 * starting balance.
 */
package com.talranor.ratanmatka

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 7-17: bids of each game type on MORNING STAR (open session): an invalid entry is refused,
 * two entries are added, one removed, the rest submitted, recorded and charged.
 */
class BidsTest : AppTest() {
    private lateinit var phone: String
    /**
     * Credit given in open; assertBid expects the wallet to be funds minus the bid's points.
     */
    private var funds = 0

    /** A fresh user with [credit] points, on [game]'s screen of MORNING STAR, balance loaded. */
    private fun open(game: String, credit: Int = 1000) {
        phone = registerAndGoHome()
        funds = credit
        backend.credit(phone, credit)
        click("Play") // the first market, MORNING STAR
        waitForText("Open Session")
        // The game tiles sit in a scrolling list, so the tile is brought into view before click
        // looks for it.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(game))
        click(game)
        // Waiting for the balance ensures the wallet was loaded before any bid is added.
        waitForText("₹$credit")
    }

    /** Replaces the text of the screen's [i]-th text field. */
    private fun put(i: Int, value: String) {
        // i counts editable nodes in tree order, so values must follow the form's field order;
        // replacement clears whatever was there.
        rule.onAllNodes(hasSetTextAction())[i].also { runCatching { it.performScrollTo() } }.performTextReplacement(value)
        rule.waitForIdle()
    }

    /** Fills the screen's first text fields with [values] in order, then taps [button]. */
    private fun add(button: String, vararg values: String) {
        values.forEachIndexed { i, v -> put(i, v) }
        click(button)
    }

    /** Scrolls the screen's lazy list to [text] (the SP DP TP grid is long), then clicks it. */
    private fun tap(text: String, click: Boolean = true) {
        // Failure is ignored when the screen has no scrollable list; click=false only scrolls, so
        // Points can then be typed near Add Bid.
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }
        if (click) click(text)
    }

    /**
     * Only the latest toast is checked, so it must be read right after the action that shows it.
     */
    private fun toast(message: String) = assertEquals(message, ShadowToast.getTextOfLatestToast())

    private fun delete(row: Int) {
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasContentDescription("Delete")) }
        // Rows follow the order in which bids were added: delete(0) drops the first, delete(1) the
        // second.
        rule.onAllNodesWithContentDescription("Delete", useUnmergedTree = true)[row].also { runCatching { it.performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    private fun submit() {
        click("SUBMIT")
        waitForText("Bids submitted successfully")
    }

    /** One bid of [type] in the OPEN session for [points], with [fields], and the wallet charged. */
    private fun assertBid(type: String, points: Int, vararg fields: Pair<String, String>) {
        val bids = backend.bids(phone)
        assertEquals(1, bids.size)
        assertEquals(type, bids[0]["game_type"])
        assertEquals("OPEN", bids[0]["session"])
        assertEquals(points, bids[0]["points"])
        // The field name is passed as the assertion message, so a failure names the field.
        fields.forEach { (k, v) -> assertEquals(k, v, bids[0][k]) }
        assertEquals(funds - points, backend.user(phone)!!["wallet"])
    }

    @Test
    fun singleDigit() {
        open("Single Digit")
        click("ADD BID")
        toast("Please enter a valid Single Digit")
        // Points of 5 are below the minimum of 10 shown in the toast.
        add("ADD BID", "5", "5")
        toast("Points must be at least 10")
        add("ADD BID", "5", "10")
        add("ADD BID", "7", "20")
        delete(0)
        submit()
        assertBid("Single Digit", 20, "open_digit" to "7")
    }

    @Test
    fun jodi() {
        open("Jodi")
        add("ADD BID", "12", "10")
        add("ADD BID", "45", "30")
        delete(0)
        submit()
        assertBid("Jodi", 30, "open_digit" to "45")
    }

    @Test
    fun singlePana() {
        open("Single Pana")
        // 112 repeats a digit, while 128 and 390 have three different digits, with 0 counting as
        // highest.
        add("ADD BID", "112", "10") // a double pana
        toast("Please enter a valid pana and points")
        add("ADD BID", "128", "10")
        add("ADD BID", "390", "40")
        delete(1)
        submit()
        assertBid("Single Pana", 10, "open_pana" to "128")
    }

    @Test
    fun doublePana() {
        open("Double Pana")
        add("ADD BID", "550", "10")
        add("ADD BID", "118", "20")
        delete(0)
        submit()
        assertBid("Double Pana", 20, "open_pana" to "118")
    }

    @Test
    fun triplePana() {
        open("Triple Pana")
        add("ADD BID", "777", "10")
        add("ADD BID", "000", "50")
        delete(0)
        submit()
        assertBid("Triple Pana", 50, "open_pana" to "000")
    }

    @Test
    fun halfSangamA() {
        open("Half Sangam A")
        // The digits of 219 do not rise, while those of 128 and 550 do, with 0 counting as
        // highest.
        add("ADD BID", "219", "4", "10")
        toast("Invalid Pana")
        add("ADD BID", "128", "4", "10")
        add("ADD BID", "550", "7", "20")
        delete(0)
        submit()
        assertBid("Half Sangam A", 20, "open_pana" to "550", "close_digit" to "7")
    }

    @Test
    fun halfSangamB() {
        open("Half Sangam B")
        add("ADD BID", "128", "", "10")
        toast("Enter Panna & Digit")
        add("ADD BID", "128", "4", "10")
        add("ADD BID", "777", "1", "30")
        delete(1)
        submit()
        assertBid("Half Sangam B", 10, "close_pana" to "128", "open_digit" to "4")
    }

    @Test
    fun fullSangam() {
        open("Full Sangam")
        // A two-digit close pana is refused; three digits, such as 499, are needed.
        add("PLACE BID", "128", "12", "10")
        toast("Invalid Close Pana")
        add("PLACE BID", "128", "499", "10")
        add("PLACE BID", "370", "000", "20")
        delete(0)
        submit()
        assertBid("Full Sangam", 20, "open_pana" to "370", "close_pana" to "000")
    }

    @Test
    fun spDpTp() {
        open("SP DP TP")
        tap("Add Bid")
        toast("Please select numbers and enter points")
        // Selecting 123 and 100 with 10 points queues two bids; deleting row 0 leaves only 100.
        tap("123")
        tap("100")
        tap("Add Bid", click = false)
        type("Points", "10")
        click("Add Bid")
        delete(0)
        submit()
        assertBid("SP DP TP", 10, "open_pana" to "100")
    }

    @Test
    fun oddEven() {
        open("Odd Even")
        click("Add to Bid List")
        toast("Please enter points")
        type("Points", "10")
        click("Add to Bid List") // ODD: 1, 3, 5, 7, 9
        click("EVEN")
        type("Points", "20")
        click("Add to Bid List") // 2, 4, 6, 8, 0
        // ODD gives 5 bids of 10 and EVEN 5 bids of 20; removing digit 1 leaves 40 + 100 = 140
        // charged over nine bids.
        delete(0)
        submit()
        val bids = backend.bids(phone)
        assertEquals(listOf("3", "5", "7", "9", "2", "4", "6", "8", "0"), bids.map { it["open_digit"] })
        assertTrue(bids.all { it["game_type"] == "Odd Even" && it["session"] == "OPEN" })
        assertEquals(funds - 140, backend.user(phone)!!["wallet"])
    }

    @Test
    fun redBracket() {
        open("Red Bracket")
        add("Enter", "10")
        toast("Please select Half or Full")
        click("Half Red Bracket")
        add("Enter", "10") // 61, 72, 50, 05, 83, 94, 16, 27, 38, 49
        click("Full Red Bracket")
        add("Enter", "20") // 11, 22, ... 00
        // Half gives 10 bids of 10 and Full 10 bids of 20; removing 61 leaves 19 bids and 90 + 200
        // = 290, with 72 first and 11 at index 9.
        delete(0)
        submit()
        val bids = backend.bids(phone)
        assertEquals(19, bids.size)
        assertEquals(listOf("72", "11"), listOf(bids[0]["open_digit"], bids[9]["open_digit"]))
        assertTrue(bids.all { it["game_type"] == "Red Bracket" && it["session"] == "OPEN" })
        assertEquals(funds - 290, backend.user(phone)!!["wallet"])
    }

    /** The server refuses a batch its balance does not cover (here spent after the screen loaded). */
    @Test
    fun batchBeyondBalanceIsRefused() {
        open("Single Digit", credit = 100)
        add("ADD BID", "5", "60")
        add("ADD BID", "7", "30")
        // The balance drops from 100 to 50 without the screen refreshing, below the 90 the two
        // bids need.
        backend.credit(phone, -50)
        click("SUBMIT")
        // Submit answers asynchronously, so the loop idles and polls until some toast exists.
        rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() != null }
        toast("Insufficient balance")
        // Both rows remain queued after the refusal, and the wallet keeps its 50.
        assertEquals(2, rule.onAllNodesWithContentDescription("Delete", useUnmergedTree = true).fetchSemanticsNodes().size)
        assertTrue(backend.bids(phone).isEmpty())
        assertEquals(50, backend.user(phone)!!["wallet"])
    }
}
