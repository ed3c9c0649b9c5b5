/*
 * Fetches game rates from one of two API endpoints and exposes them to the UI as a loading,
 * success or error state stream. loadRates sets Loading, calls the API, and maps each returned row
 * into a RateItem with a short code and a color taken in turn from a fixed palette. It then
 * publishes Success or Error. Each call launches its own coroutine and overwrites the state, so
 * when calls overlap, the last one to finish decides what observers see.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GameRatesViewModel(private val apiService: ApiService) : ViewModel() {

    /**
     * Starts in Loading, so observers show a loading state before the first loadRates call.
     */
    private val _uiState = MutableStateFlow<GameRatesUiState>(GameRatesUiState.Loading)
    val uiState: StateFlow<GameRatesUiState> = _uiState

    /**
     * Known type names get fixed two-letter codes; the mapping below falls back to other rules for
     * names not listed here.
     */
    private val codeMap = mapOf(
        "Single Digit" to "SD", "Jodi Digit" to "JD", "Red Bracket" to "RB",
        "Single Pana" to "SP", "Double Pana" to "DP", "Triple Pana" to "TP",
        "Half Sangam" to "HS", "Full Sangam" to "FS", "Left Digit" to "LD", "Right Digit" to "RD"
    )

    /**
     * Indexed by row position modulo its size, so the ninth rate reuses the first color.
     */
    private val colors = listOf(
        Color(0xFFDE297A), Color(0xFF8A3DED), Color(0xFFCC8C14), Color(0xFF219F4B),
        Color(0xFFDE1F46), Color(0xFF5554E2), Color(0xFFE96A13), Color(0xFF199BB4)
    )

    fun loadRates(isDisawar: Boolean) {
        viewModelScope.launch {
            // Reset on every call, so a reload replaces an earlier Success or Error while the
            // request runs.
            _uiState.value = GameRatesUiState.Loading
            try {
                val response = if (isDisawar) apiService.getDisawarRates() else apiService.getRates()
                // A successful response with a null body is treated like an HTTP failure.
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // API response format: { "result": [...] } or { "data": [...] }
                    val listData = (body["result"] ?: body["data"]) as? List<Map<String, Any>>
                    
                    // A missing list, or a value that is not a list, gives an empty Success rather
                    // than an Error.
                    if (listData != null) {
                        val rates = listData.mapIndexed { index, item ->
                            val typeName = item["type"]?.toString() ?: ""
                            // For example, "Jodi Digit" gives "JD", an unlisted "Panel" gives
                            // "PA", "X" gives "X", and a missing type gives an empty name and
                            // code.
                            RateItem(
                                code = codeMap[typeName] ?: if(typeName.length >= 2) typeName.substring(0, 2).uppercase() else typeName.uppercase(),
                                name = typeName,
                                minRate = "₹${item["min_value"]}",
                                maxRate = "₹${item["max_value"]}",
                                color = colors[index % colors.size]
                            )
                        }
                        _uiState.value = GameRatesUiState.Success(rates)
                    } else {
                        _uiState.value = GameRatesUiState.Success(emptyList())
                    }
                } else {
                    _uiState.value = GameRatesUiState.Error("Failed to fetch rates")
                }
            } catch (e: Exception) {
                // Any exception, such as a network failure, becomes an Error using its message or
                // a default text.
                _uiState.value = GameRatesUiState.Error(e.message ?: "Network Error")
            }
        }
    }
}
