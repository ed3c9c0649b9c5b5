/*
 * Fetches one chart through ApiService and exposes it as a StateFlow of ChartUiState. loadChart
 * picks the Disawar or game endpoint, turns the loosely typed response rows into ChartEntry
 * values, drops undated rows and sorts the rest. Each call sets Loading first, then Success or
 * Error. Earlier calls are not cancelled, so whichever coroutine finishes last sets the state.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChartViewModel(private val apiService: ApiService) : ViewModel() {

    /**
     * Starts as Loading, so collectors see a spinner before any loadChart call.
     */
    private val _uiState = MutableStateFlow<ChartUiState>(ChartUiState.Loading)
    val uiState: StateFlow<ChartUiState> = _uiState

    /**
     * isDisawar selects both the endpoint and the row format; gameName filters Disawar rows here
     * but is sent to the server for game charts.
     */
    fun loadChart(phoneNumber: String, gameName: String, isDisawar: Boolean) {
        viewModelScope.launch {
            _uiState.value = ChartUiState.Loading
            try {
                val response = if (isDisawar)
                    apiService.getDisawarChart(phoneNumber)
                else
                    apiService.getGameChart(phoneNumber, gameName)

                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // The fallback to "data" applies only when "result" is null; a non-list
                    // "result" becomes an empty list, giving Success with no entries.
                    val rawList = (body["result"] ?: body["data"]) as? List<*> ?: emptyList<Any>()
                    val entries = if (isDisawar) {
                        // Keeps rows whose game_name matches ignoring case; a missing name becomes
                        // "" and so matches only an empty gameName.
                        rawList
                            .filter { item ->
                                val map = item as Map<*, *>
                                val rowGameName = map["game_name"]?.toString()?.lowercase() ?: ""
                                rowGameName == gameName.lowercase()
                            }
                            .map { item ->
                                val map = item as Map<*, *>
                                // Missing digits show as "*" or "**" placeholders.
                                ChartEntry(
                                    date        = map["result_date"]?.toString() ?: "",
                                    leftDigit   = map["left_digit"]?.toString()  ?: "*",
                                    jodi        = map["jodi"]?.toString()        ?: "**",
                                    rightDigit  = map["right_digit"]?.toString() ?: "*"
                                )
                            }
                    } else {
                        // An open_number such as "123-6" gives pana "123" and digit "6"; "123-"
                        // gives an empty digit, and "-" or text with no hyphen leaves both empty.
                        rawList.map { item ->
                            val map = item as Map<*, *>
                            var openPana = ""; var openDigit = ""
                            val open = map["open_number"]?.toString() ?: ""
                            if (open != "-" && open.contains("-")) {
                                val parts = open.split("-"); openPana = parts[0]; openDigit = parts.getOrElse(1) { "" }
                            }
                            var closePana = ""; var closeDigit = ""
                            val close = map["close_number"]?.toString() ?: ""
                            if (close != "-" && close.contains("-")) {
                                val parts = close.split("-"); closePana = parts[0]; closeDigit = parts.getOrElse(1) { "" }
                            }
                            ChartEntry(
                                date       = map["result_date"]?.toString() ?: "",
                                openPana   = openPana, openDigit   = openDigit,
                                closePana  = closePana, closeDigit  = closeDigit
                            )
                        }
                    }
                    // Dates are compared as plain strings, so rows come out newest first only when
                    // the date format sorts as text.
                    val sorted = entries
                        .filter { it.date.isNotEmpty() }
                        .sortedByDescending { it.date }
                    _uiState.value = ChartUiState.Success(sorted)
                } else {
                    // Covers both an error status and a successful response with a null body.
                    _uiState.value = ChartUiState.Error("Failed to fetch chart data")
                }
            } catch (e: Exception) {
                // Also catches a ClassCastException when a list element is not a Map.
                _uiState.value = ChartUiState.Error(e.message ?: "Network error")
            }
        }
    }
}
