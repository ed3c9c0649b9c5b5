/*
 * Three states a bid history screen can show: loading, a list of bids, or an error message.
 */
package com.talranor.ratanmatka.viewmodel

sealed class HistoryUiState {
    object Loading : HistoryUiState()
    data class Success(val bids: List<BidHistoryModel>) : HistoryUiState()
    data class Error(val message: String) : HistoryUiState()
}
