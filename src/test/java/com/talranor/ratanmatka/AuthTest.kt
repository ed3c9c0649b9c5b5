/*
 * Register, login and logout tests, plus the retype helper that other test classes use on
 * prefilled or previously typed fields. Each test ends by reading the stored phone through a new
 * SessionManager on the application context.
 */
package com.talranor.ratanmatka

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.talranor.ratanmatka.data.api.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Replaces the text of the field labelled [label] (type() appends). */
fun AppTest.retype(label: String, value: String) {
    waitForText(label, substring = true)
    rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)
    rule.waitForIdle()
}

/** Jobs 2-4: register, log in, log out. */
class AuthTest : AppTest() {
    @Test
    fun registerRefusesEmptyFieldsAndTakenPhoneThenCreatesAccount() {
        launch()
        // The fields are still empty, so only local validation answers and no request is sent.
        click("REGISTER")
        waitForText("Please fill in all fields")
        type("Name", "Asha Rao")
        type("Phone", "9000000001")
        type("Password", "pass123")
        click("REGISTER")
        // 9000000001 already exists on the backend, so the server's message comes back through
        // AuthState.Error.
        waitForText("Mobile number already registered")
        val phone = newPhone()
        assertNull(backend.user(phone))
        // Name and password stay as typed; only the phone is replaced.
        retype("Phone", phone)
        click("REGISTER")
        // MORNING STAR is the first market on home, so its text marks arrival there.
        waitForText("MORNING STAR")
        assertEquals("Asha Rao", backend.user(phone)!!["name"])
        assertEquals("pass123", backend.user(phone)!!["password"])
        assertEquals(phone, SessionManager(ApplicationProvider.getApplicationContext()).getPhoneNumber())
    }

    @Test
    fun loginShowsServerMessageForWrongPasswordThenGoesHome() {
        launch()
        click("Already registered? Login")
        waitForText("Login to your account")
        type("Phone", "9000000001")
        type("Password", "wrong-pass")
        click("LOGIN")
        // The server's message for a wrong password is shown as sent, and the phone field keeps
        // its text for the retry.
        waitForText("Invalid password")
        retype("Password", "demo1234")
        click("LOGIN")
        waitForText("MORNING STAR")
        assertEquals("9000000001", SessionManager(ApplicationProvider.getApplicationContext()).getPhoneNumber())
    }

    @Test
    fun logoutClearsSessionAndShowsLogin() {
        registerAndGoHome()
        click("Menu")
        click("Logout")
        waitForText("Login to your account")
        val session = SessionManager(ApplicationProvider.getApplicationContext())
        assertFalse(session.isLoggedIn())
        assertNull(session.getPhoneNumber())
    }
}
