/*
 * Holds the single auth state that the login and registration screens observe. Both calls publish
 * Loading, wait for AuthRepository's Result inside viewModelScope, and pass it to handle, which
 * publishes Success or Error. The session is saved before Success is set, so a screen that
 * navigates on Success already finds the phone stored.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.AuthRepository
import com.talranor.ratanmatka.data.api.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Logs in and registers through AuthRepository; a success "1" from the server stores the session.
 */
class AuthViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Writable only here; screens see the read-only authState view.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    fun login(phoneNumber: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            handle(authRepository.login(phoneNumber, password), phoneNumber, "Login failed")
        }
    }

    fun register(name: String, phoneNumber: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            handle(authRepository.register(name, phoneNumber, password), phoneNumber, "Registration failed")
        }
    }

    fun resetState() {
        _authState.value = AuthState.Idle
    }

    /**
     * A response passes when the string form of success is "1", so both a string "1" and an
     * integer 1 qualify. A missing key gives null and leads to an Error carrying msg or the
     * fallback text.
     */
    private fun handle(result: Result<Map<String, Any>>, phoneNumber: String, failure: String) {
        result.onSuccess { body ->
            if (body["success"]?.toString() == "1") {
                sessionManager.saveLogin(phoneNumber)
                _authState.value = AuthState.Success(body["msg"]?.toString() ?: "Success", phoneNumber)
            } else {
                _authState.value = AuthState.Error(body["msg"]?.toString() ?: failure)
            }
        }.onFailure {
            _authState.value = AuthState.Error(it.message ?: "Network error")
        }
    }
}
