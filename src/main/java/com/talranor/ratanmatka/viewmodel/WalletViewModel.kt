/*
 * Keeps a wallet screen's state in four StateFlows, each written only here and exposed read-only.
 * fetchWalletBalance loads the balance and wallet data, moving walletState from Loading to Success
 * or Error. The withdraw, bank-update and deposit actions each post a parameter map and raise
 * isLoading while they run. On success, each action awaits a balance refresh and then sets
 * ActionSuccess, so the screen's last seen state is the action result rather than the refresh's
 * Success.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * All work is launched in viewModelScope, so pending requests are cancelled when the ViewModel is
 * cleared.
 */
class WalletViewModel(private val apiService: ApiService) : ViewModel() {

    // Represents the state of the wallet view (e.g. loading balance or processing transaction)
    private val _walletState = MutableStateFlow<WalletState>(WalletState.Idle)
    /**
     * Every method writes this flow, and the values from concurrent calls interleave in whatever
     * order they finish.
     */
    val walletState: StateFlow<WalletState> = _walletState

    // Exposes the current user balance
    private val _balance = MutableStateFlow("0.00")
    /**
     * Holds the wallet value exactly as the server sends it, converted with toString and never
     * parsed as a number. It keeps "0.00" until the first successful fetch and is left unchanged
     * when a fetch fails.
     */
    val balance: StateFlow<String> = _balance

    // Exposes the full wallet data map
    private val _walletData = MutableStateFlow<Map<String, Any?>?>(null)
    /**
     * Stays null until a fetch succeeds, then holds the "data" map, or the whole body when "data"
     * is not a map.
     */
    val walletData: StateFlow<Map<String, Any?>?> = _walletData

    // Loading state for withdraw, bank update and deposit requests
    private val _isLoading = MutableStateFlow(false)
    /**
     * Only the three action methods set this flag. fetchWalletBalance reports progress through
     * walletState's Loading value instead.
     */
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Fetches the latest wallet balance.
     */
    fun fetchWalletBalance(phoneNumber: String): Job {
        // Returns the Job so the action methods can join it. For example, the body
        // {"success":"1","data":{"wallet":"250"}} sets balance to "250" and walletState to
        // Success("250"). With no wallet key in either the data map or the body, the balance
        // becomes "0".
        return viewModelScope.launch {
            _walletState.value = WalletState.Loading
            try {
                val response = apiService.getWallet(phoneNumber)
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // The flag is compared through toString, so the number 1 and the string "1"
                    // both count as success. A missing flag or any other value leads to the Error
                    // branch with the server's msg.
                    if (body["success"]?.toString() == "1") {
                        // 1. Extract the 'data' object safely, falling back to the whole body
                        val data = body["data"] as? Map<String, Any?> ?: body
                        
                        // 2. Extract 'wallet' from the data object, then from the body
                        val walletStr = data["wallet"]?.toString() ?: body["wallet"]?.toString() ?: "0"
                        
                        _balance.value = walletStr
                        _walletState.value = WalletState.Success(walletStr)
                        _walletData.value = data
                    } else {
                        _walletState.value = WalletState.Error(body["msg"]?.toString() ?: "Failed to fetch balance")
                    }
                } else {
                    _walletState.value = WalletState.Error("Failed to fetch balance")
                }
            } catch (e: Exception) {
                // Covers network and conversion failures, replacing the Loading state with an
                // Error that holds the exception's message.
                _walletState.value = WalletState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * Requests a withdrawal from the user's wallet.
     */
    fun withdraw(phoneNumber: String, amount: String, remark: String) {
        // Unlike fetchWalletBalance, this returns no Job, so callers learn the outcome only
        // through walletState and isLoading.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // The amount and remark are sent as given, with no checks made here.
                val params = mapOf(
                    "phone_number" to phoneNumber,
                    "amount" to amount,
                    "remark" to remark
                )
                val response = apiService.withdrawRequest(params)
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        // The refresh moves walletState through Loading to Success, so it is
                        // awaited before ActionSuccess is set, and the screen sees ActionSuccess.
                        fetchWalletBalance(phoneNumber).join()
                        _walletState.value = WalletState.ActionSuccess(body["msg"]?.toString() ?: "Request Successful")
                    } else {
                        _walletState.value = WalletState.Error(body["msg"]?.toString() ?: "Request Failed")
                    }
                } else {
                    _walletState.value = WalletState.Error("Request Failed")
                }
            } catch (e: Exception) {
                _walletState.value = WalletState.Error(e.message ?: "Network error")
            } finally {
                // Runs on every path, after the awaited refresh on success, so isLoading stays
                // true until the new balance has arrived.
                _isLoading.value = false
            }
        }
    }

    /**
     * Updates user's bank details via EditProfile service.
     */
    fun updateBankDetails(phoneNumber: String, bankName: String, account: String, ifsc: String, holder: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Sends only the phone number and the four bank fields to the profile-edit call.
                val params = mapOf(
                    "phone_number" to phoneNumber,
                    "bank_name" to bankName,
                    "bank_account" to account,
                    "bank_ifsc" to ifsc,
                    "bank_holder" to holder
                )
                val response = apiService.editProfile(params)
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        // Awaited before ActionSuccess is set, for the same reason as in withdraw.
                        fetchWalletBalance(phoneNumber).join() // Refresh wallet data to show new details
                        _walletState.value = WalletState.ActionSuccess(body["msg"]?.toString() ?: "Updated Successfully")
                    } else {
                        _walletState.value = WalletState.Error(body["msg"]?.toString() ?: "Update Failed")
                    }
                } else {
                    _walletState.value = WalletState.Error("Update Failed")
                }
            } catch (e: Exception) {
                _walletState.value = WalletState.Error(e.message ?: "Network error")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Submits a deposit request using the "Add Amount" service.
     */
    fun addFunds(phoneNumber: String, amount: String, transDetail: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val params = mapOf(
                    "phone_number" to phoneNumber,
                    "amount" to amount,
                    "trans_detail" to transDetail,
                    "image" to ""
                )
                val response = apiService.addAmount(params)
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body["success"]?.toString() == "1") {
                        // The refresh finishes, then ActionSuccess is set, then onSuccess is
                        // called. A failed request or an exception never calls onSuccess.
                        fetchWalletBalance(phoneNumber).join()
                        _walletState.value = WalletState.ActionSuccess(body["msg"]?.toString() ?: "Deposit Request Submitted")
                        onSuccess()
                    } else {
                        _walletState.value = WalletState.Error(body["msg"]?.toString() ?: "Deposit Request Failed")
                    }
                } else {
                    _walletState.value = WalletState.Error("Deposit Request Failed")
                }
            } catch (e: Exception) {
                _walletState.value = WalletState.Error(e.message ?: "Network error")
            } finally {
                // Clears the flag whether the deposit succeeded, failed or threw.
                _isLoading.value = false
            }
        }
    }
}
