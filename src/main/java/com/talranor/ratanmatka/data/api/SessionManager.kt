package com.talranor.ratanmatka.data.api

import android.content.Context

/**
 * Keeps who is logged in (phone number and logged-in flag) and the chosen language in
 * SharedPreferences.
 */
class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    val language: String
        get() = prefs.getString("language", "en") ?: "en"

    fun saveLogin(phoneNumber: String) {
        // apply writes to disk in the background, but reads in this process see the new values at
        // once.
        prefs.edit().putString("phone_number", phoneNumber).putBoolean("logged_in", true).apply()
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean("logged_in", false)

    fun getPhoneNumber(): String? = prefs.getString("phone_number", null)

    fun clearSession() {
        // language is left in place, so it survives logout.
        prefs.edit().remove("phone_number").remove("logged_in").apply()
    }
}
