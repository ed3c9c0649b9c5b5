/*
 * Account menu tests driven through the real screens. The offers and privacy checks reuse the
 * existing account 9000000001 through a stored session and only wait for server texts. The profile
 * test registers a fresh user so its edits can be read back from the backend.
 */
package com.talranor.ratanmatka

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 38-40: offers, profile (view, edit name and email, change password), privacy policy. */
class AccountTest : AppTest() {
    @Test
    fun offersShowTitlesAndDescriptions() {
        launch(session = "9000000001")
        click("Menu")
        click("Offers")
        waitForText("Welcome Offer")
        waitForText("Play your first game today.")
        waitForText("Weekend Special")
        waitForText("More markets every weekend.")
    }

    @Test
    fun profileShowsAndEditsNameEmailAndPassword() {
        val phone = registerAndGoHome(name = "Ravi Kumar")
        click("Menu")
        click("Profile")
        waitForText("My Profile")
        waitForText(phone)
        waitForText("Ravi Kumar")
        // retype replaces the prefilled value, whereas type would append to it.
        retype("Name", "Ravi K Sharma")
        retype("Email", "ravi@example.com")
        click("UPDATE PROFILE")
        waitForText("Profile updated successfully")
        waitForText("ravi@example.com")
        assertEquals("Ravi K Sharma", backend.user(phone)!!["name"])
        assertEquals("ravi@example.com", backend.user(phone)!!["email"])
        click("CHANGE PASSWORD")
        // With the field empty the tap only shows a toast; click waits for idle, so the toast is
        // already there when it is read.
        assertEquals("Please enter new password", ShadowToast.getTextOfLatestToast())
        type("New Password", "fresh789")
        click("CHANGE PASSWORD")
        waitForText("Password changed successfully")
        // Reading the password back from the backend record proves the change reached the server.
        assertEquals("fresh789", backend.user(phone)!!["password"])
    }

    @Test
    fun privacyPolicyShowsServerText() {
        launch(session = "9000000001")
        click("Menu")
        click("Privacy Policy")
        waitForText("We collect your name, mobile number", substring = true)
    }
}
