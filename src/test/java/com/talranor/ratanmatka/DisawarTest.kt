/*
 * Drives the Disawar screens through the Compose UI. Each bid test registers a user, credits 1000
 * points, opens one GALI game, queues a 20-point bid and then a 30-point bid, deletes the first
 * one and submits. It then reads the backend's stored bids and checks that exactly one remains and
 * the wallet dropped from 1000 to 970. addBid needs the entry screen to show exactly two text
 * fields: digits first, then points. The dashboard test uses the pre-registered session and
 * expects GALI open and DISAWAR closed.
 */
package com.talranor.ratanmatka

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 18-21: the Disawar dashboard, a game's menu, and Left Digit, Right Digit and Jodi bids on GALI. */
class DisawarTest : AppTest() {

    private fun openDisawar() {
        click("Menu")
        click("Disawar")
        waitForText("GALI")
    }

    /** Registers a user with 1000 points and opens [game] of GALI; returns the phone. */
    private fun openGali(game: String): String {
        val phone = registerAndGoHome()
        backend.credit(phone, 1000)
        openDisawar()
        click("Play")
        click(game)
        // Waiting for the credited balance makes sure the wallet has loaded before any bid is
        // added.
        waitForText("₹1000")
        return phone
    }

    /** Fills the entry fields (digits, points) and taps [add]. */
    private fun addBid(digits: String, points: String, add: String = "ADD BID") {
        // performTextReplacement overwrites earlier input, so repeated addBid calls never append
        // to what was typed before.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(digits)
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement(points)
        click(add)
    }

    /** Removes the first of two pending bids, submits, and checks the one left is recorded and charged. */
    private fun removeFirstSubmitAndCheck(phone: String, type: String, left: String, right: String) {
        // Index 0 is the 20-point bid, so the 30-point bid is the one left to submit.
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        // Lets the list recompose without the deleted row before SUBMIT is tapped.
        rule.waitForIdle()
        click("SUBMIT")
        waitForText("Bids submitted successfully")
        val bids = backend.bids(phone)
        assertEquals(1, bids.size)
        val bid = bids[0]
        // The expected list holds the Int 30, so the stored points must come back as a number, not
        // the string "30".
        assertEquals(listOf("disawar", "GALI", type, left, right, 30),
            listOf(bid["market"], bid["game_name"], bid["game_type"], bid["left_digit"], bid["right_digit"], bid["points"]))
        // 1000 credited minus the 30-point bid gives 970; the deleted 20-point bid must not be
        // charged.
        assertEquals(970, backend.user(phone)!!["wallet"])
        click("OK")
        waitForText("₹970")
    }

    @Test
    fun dashboardListsGamesThenMenu() {
        launch(session = "9000000001")
        waitForText("Home")
        openDisawar()
        val texts = screenTexts()
        assertTrue(texts.containsAll(listOf("DISAWAR", "Result: 47", "Market Open", "Market Closed")))
        // Counting Play buttons tells the open market from the closed one.
        assertTrue(texts.filter { it == "Play" }.size == 1) // GALI is open, DISAWAR is closed
        click("Play")
        waitForText("Left Digit")
        assertTrue(screenTexts().containsAll(listOf("GALI", "Right Digit", "Jodi")))
    }

    @Test
    fun leftDigitBid() {
        val phone = openGali("Left Digit")
        click("ADD BID")
        // ADD BID with the digit field empty must be refused with this toast.
        assertEquals("Please enter single digit 0-9", ShadowToast.getTextOfLatestToast())
        addBid("3", "20")
        addBid("5", "30")
        // Waits for the second bid's row, shown as ₹30, before deleting the first.
        waitForText("₹30")
        removeFirstSubmitAndCheck(phone, "left", "5", "")
    }

    @Test
    fun rightDigitBid() {
        val phone = openGali("Right Digit")
        // Points are filled but the digit is not, so the toast can only come from the digit check.
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("20")
        click("ADD BID")
        assertEquals("Please enter single digit 0-9", ShadowToast.getTextOfLatestToast())
        addBid("3", "20")
        addBid("6", "30")
        waitForText("₹30")
        removeFirstSubmitAndCheck(phone, "right", "", "6")
    }

    @Test
    fun jodiBid() {
        val phone = openGali("Jodi")
        // On the Jodi screen the add buttons are ALL DINDAWAR and ALL PANAWAR; a single digit is
        // refused with the two-digit message.
        addBid("4", "20", "ALL DINDAWAR")
        assertEquals("Please enter two digits 00-99", ShadowToast.getTextOfLatestToast())
        addBid("12", "20", "ALL DINDAWAR")
        addBid("47", "30", "ALL PANAWAR")
        waitForText("₹30")
        // The jodi "47" is stored split, as left "4" and right "7".
        removeFirstSubmitAndCheck(phone, "jodi", "4", "7")
    }
}
