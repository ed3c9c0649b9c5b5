/*
 * Fetches a phone number's deposit, withdraw or general wallet history for a date range and
 * publishes it through a state flow. loadHistory launches a coroutine in viewModelScope and sets
 * Loading. It picks the API call by historyType, reads the body as a loosely typed map and takes
 * the list under "result" or "data". It then normalises each entry into a WalletHistoryModel with
 * a credit flag and a split date and time. The state ends as Success, or as Error on a failed
 * response or any thrown exception. Earlier calls are not cancelled, so with overlapping calls the
 * last one to finish sets the state.
 */
package com.talranor.ratanmatka.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalletHistoryViewModel(
    private val apiService: ApiService
) : ViewModel() {

    companion object {
        private const val TAG = "WalletHistoryVM"
    }

    /**
     * Starts as Loading, so collectors show Loading before the first loadHistory call.
     */
    private val _uiState = MutableStateFlow<WalletHistoryUiState>(WalletHistoryUiState.Loading)
    val uiState: StateFlow<WalletHistoryUiState> = _uiState

    fun loadHistory(
        phoneNumber: String,
        fromDate: String,
        toDate: String,
        historyType: String
    ) {
        viewModelScope.launch {
            _uiState.value = WalletHistoryUiState.Loading
            try {
                Log.d(TAG, "loadHistory called: phone=$phoneNumber, from=$fromDate, to=$toDate, type=$historyType")
                // Any historyType other than exactly "deposit" or "withdraw" uses the general
                // wallet call, including "Deposit" or an empty string.
                val response = when (historyType) {
                    "deposit" ->
                        apiService.getDepositHistory(phoneNumber, fromDate, toDate)
                    "withdraw" ->
                        apiService.getWithdrawHistory(phoneNumber, fromDate, toDate)
                    else ->
                        apiService.getWalletHistory(phoneNumber, fromDate, toDate)
                }

                Log.d(TAG, "Response code: ${response.code()}, isSuccessful: ${response.isSuccessful}")
                // A successful response with a null body falls to the error branch and reports its
                // status code.
                if (response.isSuccessful && response.body() != null) {
                    // A body that is not a Map throws ClassCastException here, which the catch
                    // below turns into an Error state.
                    @Suppress("UNCHECKED_CAST")
                    val body = response.body() as Map<String, Any?>
                    Log.d(TAG, "Response body keys: ${body.keys}")
                    Log.d(TAG, "Response body: $body")

                    // API may use "result" or "data" as the array key
                    val rawObj = body["result"] ?: body["data"]
                    Log.d(TAG, "rawObj type: ${rawObj?.javaClass?.name}, value: $rawObj")

                    // Elements that are not maps are dropped, keys become strings and null values
                    // become "". The later ?: fallbacks therefore apply only to missing keys:
                    // {"amount": null, "points": 5} yields amount "" and not "5".
                    val list = when (rawObj) {
                        is List<*> -> rawObj.filterIsInstance<Map<*, *>>()
                            .map { map -> map.entries.associate { (k, v) -> k.toString() to (v ?: "") } }
                        else -> emptyList()
                    }
                    Log.d(TAG, "Parsed list size: ${list.size}")

                    // mapNotNull lets the deposit filter below drop entries by returning null.
                    val mapped = list.mapNotNull { item ->
                        // Handle multiple possible field names
                        val amount = (item["amount"]?.toString()
                            ?: item["points"]?.toString()
                            ?: "0")
                        val remark = (item["remark"]?.toString()
                            ?: item["remarks"]?.toString()
                            ?: "")
                        val transType = (item["trans_type"]?.toString()
                            ?: item["type"]?.toString()
                            ?: "")

                        // Determine if credit: check amount sign first, then type string, then remark keywords
                        val isCredit: Boolean = when {
                            // An explicit sign decides first: "+50" is credit and "-20" is debit,
                            // whatever the type or remark says.
                            amount.trim().startsWith("+") -> true
                            amount.trim().startsWith("-") -> false
                            else -> {
                                val typeLower = transType.lowercase().trim()
                                when {
                                    // The type is matched after lowercasing and trimming, so "
                                    // Credit" counts as credit.
                                    typeLower in listOf("credit", "1", "+", "add", "deposit") -> true
                                    typeLower in listOf("debit", "0", "-", "subtract", "withdraw") -> false
                                    else -> {
                                        val remarkLower = remark.lowercase()
                                        when {
                                            // Credit keywords are tested before debit ones, so a
                                            // remark such as "bid refund" is treated as credit.
                                            remarkLower.contains("added") || remarkLower.contains("bonus") ||
                                            remarkLower.contains("win") || remarkLower.contains("refund") ||
                                            remarkLower.contains("upi") || remarkLower.contains("points added") -> true
                                            remarkLower.contains("deduct") || remarkLower.contains("bid") ||
                                            remarkLower.contains("withdraw") -> false
                                            else -> {
                                                // Both signs are stripped and unparseable text
                                                // becomes 0.0, so numAmount is never negative and
                                                // this fallback always yields credit.
                                                val numAmount = amount.replace("+", "").replace("-", "").toDoubleOrNull() ?: 0.0
                                                numAmount >= 0 // default: assume credit if positive
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // For deposit history: show only credit entries
                        if (historyType == "deposit" && !isCredit) return@mapNotNull null

                        // Withdraw history marks every kept entry as debit, overriding the
                        // detection above.
                        val isFinalCredit = if (historyType == "withdraw") false else isCredit

                        // Split date and time if combined
                        val rawDate = item["date"]?.toString()
                            ?: item["datetime"]?.toString()
                            ?: item["created_at"]?.toString()
                            ?: ""
                        // With more than two space-separated parts, the first three form the date
                        // and the rest form the time. With exactly two parts, the first is the
                        // date. For example, "A B C 10:30" gives date "A B C" and time "10:30".
                        // Repeated spaces create empty parts that change these counts.
                        val (date, time) = if (rawDate.contains(" ")) {
                            val parts = rawDate.split(" ")
                            Pair(parts.take(if (parts.size > 2) 3 else 1).joinToString(" "),
                                 parts.drop(if (parts.size > 2) 3 else 1).joinToString(" "))
                        } else {
                            Pair(rawDate, "")
                        }

                        // The amount is stored without any + or - sign, and the direction lives
                        // only in isCredit. Status becomes "Pending" only when the key is absent;
                        // a null status arrives here as "".
                        WalletHistoryModel(
                            amount = amount.replace("+", "").replace("-", "").trim(),
                            updatedAmount = item["updated_amount"]?.toString()
                                ?: item["current_amount"]?.toString() ?: "0",
                            remark = remark,
                            date = date,
                            time = time,
                            status = item["status"]?.toString() ?: "Pending",
                            isCredit = isFinalCredit,
                            message = item["message"]?.toString() ?: ""
                        )
                    }
                    Log.d(TAG, "Final transactions count: ${mapped.size}")
                    _uiState.value = WalletHistoryUiState.Success(mapped)
                } else {
                    // The error body is read here only for the log line.
                    val errBody = response.errorBody()?.string() ?: "No error body"
                    Log.e(TAG, "API error: code=${response.code()}, errorBody=$errBody")
                    // The UI message carries just the HTTP code, for example "Failed to fetch
                    // history (500)".
                    _uiState.value = WalletHistoryUiState.Error("Failed to fetch history (${response.code()})")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception in loadHistory", e)
                // Falls back to "Network error" when the exception has no message.
                _uiState.value = WalletHistoryUiState.Error(e.message ?: "Network error")
            }
        }
    }
}
