/*
 * Checks the main home screen and its navigation against the test backend. The market rows are
 * compared field by field with the backend's own get_games.php answer. Menu entries are tapped one
 * at a time, pressing back in between. Share and Support are checked by reading the intent
 * Robolectric recorded as started, so nothing is actually launched. waitGone guards each
 * navigation so that text still shown on the previous screen cannot satisfy the next wait.
 */
package com.talranor.ratanmatka

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Jobs 5, 6, 41, 42, 43: home, its menu's routes, a market's bidding menu, share, support, My Bids. */
class HomeTest : AppTest() {
    private val demo = "9000000001"
    /**
     * Order matters: the last check in the bidding-menu test filters this list and compares the
     * result in this order.
     */
    private val allGames = listOf("Single Digit", "Jodi", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam A",
        "Half Sangam B", "Full Sangam", "SP DP TP", "Odd Even", "Red Bracket")

    /**
     * useUnmergedTree also counts text inside merged nodes; the wait fails after 10 seconds.
     */
    private fun waitGone(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call returns the next
     * one started.
     */
    private fun nextStarted(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

    @Test
    fun homeShowsMarketsBalanceAndSliders() {
        // Reads the market list straight from the backend, without the app, as the expected
        // values.
        @Suppress("UNCHECKED_CAST")
        val games = Gson().fromJson(URL(backend.url() + "api/get_games.php").readText(), Map::class.java)["result"] as List<Map<String, String>>
        launch(session = demo)
        waitForText("NIGHT KING")
        waitForText("₹" + backend.user(demo)!!["wallet"])
        val texts = screenTexts()
        for (g in games) {
            // Each market is expected as consecutive texts: name, result, times, one text not
            // checked, then the button.
            val at = texts.indexOf(g["games_name"])
            // For example open_pana "123", open_result "6", close_result "4" and close_pana "789"
            // give "123-6 4-789".
            assertEquals("${g["open_pana"]}-${g["open_result"]} ${g["close_result"]}-${g["close_pana"]}", texts[at + 1])
            assertEquals("Open: ${g["open_time"]}  Close: ${g["close_time"]}", texts[at + 2])
            assertEquals(if (g["game_status"] == "1") "Play" else "Closed", texts[at + 4])
        }
        // The placeholder shown for a market with nothing declared.
        assertTrue(texts.contains("***-* *-***")) // MORNING STAR: nothing declared yet
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Slider").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun menuEntriesOpenTheirScreens() {
        launch(session = demo)
        waitForText("MORNING STAR")
        for ((entry, shown) in listOf("Wallet" to "Funds", "Add Fund" to "Deposit Request", "Game Rates" to "Game Rates",
            "Disawar" to "GALI", "Charts" to "Charts", "Withdraw Method" to "UPI METHODS")) {
            click("Menu")
            click(entry)
            // Waiting for Menu to vanish proves the route left home before the target text is
            // looked for.
            waitGone("Menu")
            waitForText(shown)
            Espresso.pressBack()
            waitForText("Menu")
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-mdpi")
    fun biddingMenuOffersElevenGamesInOpenSessionSixOtherwise() {
        launch(session = demo)
        waitForText("DAY BAZAR")
        click("Play") // the first market, MORNING STAR
        waitForText("Triple Pana")
        assertTrue(screenTexts().containsAll(allGames))
        Espresso.pressBack()
        waitGone("Half Sangam A")
        waitForText("DAY BAZAR") // home loads its markets again on return
        // Index 1 is the second market's Play button; both markets must be open for this index to
        // hit DAY BAZAR.
        rule.onAllNodesWithText("Play", useUnmergedTree = true)[1].performClick() // DAY BAZAR
        waitForText("Triple Pana")
        val texts = screenTexts()
        val six = listOf("Single Digit", "Single Pana", "Double Pana", "Triple Pana", "SP DP TP", "Odd Even")
        // filter keeps allGames' order, so this checks both which six games appear and that the
        // other five do not.
        assertEquals(six, allGames.filter { it in texts })
    }

    @Test
    fun shareAppStartsChooserWithSendIntent() {
        launch(session = demo)
        waitForText("MORNING STAR")
        click("Menu")
        click("Share App")
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Ratan Matka"))
    }

    @Test
    fun supportOpensWhatsAppLinkOrToastsWhenNothingOpensIt() {
        launch(session = demo)
        waitForText("₹" + backend.user(demo)!!["wallet"]) // the wallet, with the admin's number, is loaded
        click("Support")
        val view = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.startsWith("https://wa.me/15550100200"))
        // when nothing opens the link, the menu's Support entry (the popup's, the last "Support") shows a toast
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        click("Menu")
        waitForText("Privacy Policy")
        // The popup's Support is the last node with that text; scrolling may fail outside a
        // scrollable container, so that failure is ignored.
        rule.onAllNodesWithText("Support", useUnmergedTree = true).let { it[it.fetchSemanticsNodes().size - 1] }
            .also { runCatching { it.performScrollTo() } }.performClick()
        rule.waitForIdle()
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myBidsTabLeadsToBidAndWinningHistory() {
        launch(session = demo)
        waitForText("MORNING STAR")
        click("My Bids")
        click("Bid History")
        // Waiting for the other sheet entry to vanish proves the sheet closed before the screen is
        // checked.
        waitGone("Winning History")
        waitForText("Your bid records")
        Espresso.pressBack()
        click("My Bids")
        click("Winning History")
        waitGone("Bid History")
        waitForText("Winning History")
        // The Winning History screen must not carry a Passbook entry.
        assertFalse(screenTexts().contains("Passbook"))
    }
}
