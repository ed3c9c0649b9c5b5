/*
 * Holds the profile screen's state for one phone number and uses ApiService to load the profile,
 * edit the name and email, edit the UPI handles and change the password. Each action launches a
 * coroutine in viewModelScope, posts Loading to profileState, then ends in Idle, Success or Error.
 * Only fetchProfile writes userData, and both edit methods wait for it after a successful edit.
 * updateUpiDetails also reads userData, so any field left null reuses the last loaded value.
 * Overlapping calls share one profileState, and the last write wins.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(private val apiService: ApiService) : ViewModel() {

    /**
     * Idle means nothing to report; a successful fetchProfile ends here rather than in Success.
     */
    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Idle)
    val profileState: StateFlow<ProfileState> = _profileState

    /**
     * Null until the first successful fetch, then it holds the server's field map as returned.
     */
    private val _userData = MutableStateFlow<Map<String, Any>?>(null)
    val userData: StateFlow<Map<String, Any>?> = _userData

    /**
     * Returns the Job so callers can join it and order their own state writes after the refetch.
     */
    fun fetchProfile(phoneNumber: String): Job {
        return viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            try {
                val response = apiService.getProfile(phoneNumber)
                // A non-2xx status or an empty body both give the generic error, and msg is never
                // read.
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // Success only when the value's string form is exactly "1"; a missing key or
                    // any other value takes the msg branch.
                    if (body["success"]?.toString() == "1") {
                        // Profile fields may be nested under "data" or sit at the top level
                        val data = (body["data"] as? Map<String, Any>) ?: body
                        _userData.value = data
                        _profileState.value = ProfileState.Idle
                    } else {
                        _profileState.value = ProfileState.Error(body["msg"]?.toString() ?: "Failed to fetch profile")
                    }
                } else {
                    _profileState.value = ProfileState.Error("Failed to fetch profile")
                }
            } catch (e: Exception) {
                _profileState.value = ProfileState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * Sends the name and email for the phone number, and on success reloads the profile before
     * reporting.
     */
    fun updateProfile(phoneNumber: String, name: String, email: String) {
        viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            try {
                val response = apiService.editProfile(mapOf(
                    "phone_number" to phoneNumber,
                    "name" to name,
                    "email" to email
                ))
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        // Joining makes the refetch's final state write happen first, so this
                        // Success is the last state posted.
                        fetchProfile(phoneNumber).join()
                        _profileState.value = ProfileState.Success(body["msg"]?.toString() ?: "Profile updated")
                    } else {
                        _profileState.value = ProfileState.Error(body["msg"]?.toString() ?: "Update failed")
                    }
                } else {
                    _profileState.value = ProfileState.Error("Update failed")
                }
            } catch (e: Exception) {
                _profileState.value = ProfileState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * A null argument keeps the current value, while an empty string is sent as empty; for
     * example, gPay null with no "googlepay" key in userData sends "".
     */
    fun updateUpiDetails(phoneNumber: String, phonePe: String?, gPay: String?, paytm: String?) {
        viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            try {
                // Missing values fall back to what the loaded profile already holds
                val currentData = _userData.value
                val response = apiService.editProfile(mapOf(
                    "phone_number" to phoneNumber,
                    "phonpe" to (phonePe ?: (currentData?.get("phonpe")?.toString() ?: "")),
                    "googlepay" to (gPay ?: (currentData?.get("googlepay")?.toString() ?: "")),
                    "paytm" to (paytm ?: (currentData?.get("paytm")?.toString() ?: ""))
                ))
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        fetchProfile(phoneNumber).join()
                        _profileState.value = ProfileState.Success(body["msg"]?.toString() ?: "UPI details updated")
                    } else {
                        _profileState.value = ProfileState.Error(body["msg"]?.toString() ?: "Update failed")
                    }
                } else {
                    _profileState.value = ProfileState.Error("Update failed")
                }
            } catch (e: Exception) {
                _profileState.value = ProfileState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * Unlike the edit methods, this does not refetch, so userData is left unchanged.
     */
    fun changePassword(phoneNumber: String, newPass: String) {
        viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            try {
                val response = apiService.changePassword(mapOf(
                    "phone_number" to phoneNumber,
                    "new_password" to newPass,
                    "old_password" to ""
                ))
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        _profileState.value = ProfileState.Success(body["msg"]?.toString() ?: "Password updated")
                    } else {
                        _profileState.value = ProfileState.Error(body["msg"]?.toString() ?: "Password update failed")
                    }
                } else {
                    _profileState.value = ProfileState.Error("Password update failed")
                }
            } catch (e: Exception) {
                _profileState.value = ProfileState.Error(e.message ?: "Network error")
            }
        }
    }
}
