/*
 * Three states a rates screen can show: loading, a list of rates, or an error message.
 */
package com.talranor.ratanmatka.viewmodel

sealed class GameRatesUiState {
    object Loading : GameRatesUiState()
    data class Success(val rates: List<RateItem>) : GameRatesUiState()
    data class Error(val message: String) : GameRatesUiState()
}
