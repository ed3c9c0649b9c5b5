/*
 * Screen states for a chart: loading, an error message, or its entries.
 */
package com.talranor.ratanmatka.viewmodel

sealed class ChartUiState {
    object Loading : ChartUiState()
    data class Error(val message: String) : ChartUiState()
    data class Success(val entries: List<ChartEntry>) : ChartUiState()
}
