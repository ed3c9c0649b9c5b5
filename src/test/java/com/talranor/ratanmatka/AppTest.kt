/*
 * Shared base for the UI tests: a test calls launch or registerAndGoHome, then drives the app
 * through helpers that find nodes by visible text in the unmerged semantics tree and poll for text
 * instead of sleeping. A single backend is started per JVM and kept by the companion, so data
 * written by one test stays for the next. Tests that change accounts therefore use newPhone. The
 * fixed screen qualifiers give every test the same small window.
 */
package com.talranor.ratanmatka

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.stub.StandInBackend
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Drives MainActivity as a user would, against the stand-in back end from stubs/, to which the
 * setting "ratanmatka.server" points the app.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
abstract class AppTest {
    /**
     * An empty rule is used because launch starts the activity through ActivityScenario rather
     * than through the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Starts MainActivity, with [session] stored as the logged-in phone when given. */
    fun launch(session: String? = null) {
        // The session is stored before the activity starts, so the app opens logged in; without a
        // session, registerAndGoHome expects the register screen.
        session?.let { SessionManager(ApplicationProvider.getApplicationContext()).saveLogin(it) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() {
        scenario?.close()
    }

    companion object {
        lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // @BeforeClass runs for each subclass, so this check keeps one backend and one server
            // setting for the whole run.
            if (!::backend.isInitialized) {
                backend = StandInBackend.start(0)
                System.setProperty("ratanmatka.server", backend.url())
            }
        }

        /**
         * Per-run counter for newPhone. newPhone appends nanoTime mod 10^8 to "98", pads to 10
         * characters with zeros, keeps the first 8 and adds the counter mod 100 as two digits. For
         * example, nanoTime ending 12345678 on the third call gives 9812345603.
         */
        private var phones = 0
        /** A phone number no other test has used in this run. */
        fun newPhone(): String = "98${System.nanoTime() % 100000000L}".padEnd(10, '0').take(8) + "%02d".format(++phones % 100)
    }

    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
        rule.waitUntil(timeoutMs) {
            // The unmerged tree is searched, so text inside merged nodes such as buttons counts;
            // waitUntil throws once timeoutMs passes with no match.
            rule.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    fun click(text: String) {
        waitForText(text)
        // Only the first match is clicked, after scrolling it into view where possible.
        rule.onAllNodesWithText(text, useUnmergedTree = true)[0].also { scrollIfCan(it) }.performClick()
        rule.waitForIdle()
    }

    /** Types into the text field labelled (or with the placeholder) [label]. */
    fun type(label: String, value: String) {
        waitForText(label, substring = true)
        // The label must pick out a single editable node, since onNode fails when several match;
        // note that "Phone" also matches "Phone Number" by substring.
        val field = rule.onNode(hasSetTextAction() and hasText(label, substring = true))
        scrollIfCan(field)
        field.performTextInput(value)
        rule.waitForIdle()
    }

    private fun scrollIfCan(node: SemanticsNodeInteraction) {
        // performScrollTo fails for nodes outside a scrollable parent; such failures are ignored
        // and the action goes ahead.
        runCatching { node.performScrollTo() }
    }

    /** Starts the app and registers a new user through the register screen, then waits for home. */
    fun registerAndGoHome(phone: String = newPhone(), name: String = "Test User", password: String = "secret1"): String {
        launch()
        waitForText("REGISTER")
        type("Name", name)
        type("Phone", phone)
        type("Password", password)
        click("REGISTER")
        waitForText("Home")
        return phone
    }

    /** Every text on screen, in tree order. */
    fun screenTexts(): List<String> =
        rule.onAllNodes(isRoot().not() or isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** Draws each window (activity and shown dialogs) into target/screenshots/NAME-i.png. */
    fun shot(name: String) {
        val dir = File("target/screenshots").apply { mkdirs() }
        rule.waitForIdle()
        var decor: android.view.View? = null
        scenario!!.onActivity { decor = it.window.decorView }
        // File index 0 is always the activity window, followed by any dialogs still showing, in
        // ShadowDialog's order.
        val views = listOf(decor!!) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        views.forEachIndexed { i, view ->
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // NATIVE graphics mode makes this draw produce real pixels instead of a blank bitmap.
            view.draw(Canvas(bmp))
            File(dir, "$name-$i.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
