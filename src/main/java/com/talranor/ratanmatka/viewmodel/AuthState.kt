package com.talranor.ratanmatka.viewmodel

/**
 * Login and registration state; Success carries the server's message and the phone number saved.
 */
sealed class AuthState {
    /**
     * The starting state, and the one resetState returns to.
     */
    object Idle : AuthState()
    object Loading : AuthState()
    data class Success(val message: String, val phoneNumber: String) : AuthState()
    data class Error(val message: String) : AuthState()
}
