package com.talranor.ratanmatka

import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 1, and the README's start command: splash, then register without a session or home with one. */
class StartTest : AppTest() {
    @Test
    fun startShowsSplashThenRegister() {
        launch()
        waitForText("Ratan Matka")
        println("First screen: " + screenTexts())
        shot("start-0")
        // The splash must give way to the register screen within five seconds.
        waitForText("Create your account", timeoutMs = 5_000)
        println("Then: " + screenTexts())
        shot("start-1")
        assertTrue(screenTexts().contains("REGISTER"))
    }

    @Test
    fun storedSessionGoesHome() {
        // The back end seeds this number as its demo account, so the session is a known user.
        launch(session = "9000000001")
        waitForText("MORNING STAR")
        assertTrue(screenTexts().contains("Home"))
    }
}
