/*
 * Wallet history state is exactly one of: loading, a transaction list, or an error message.
 */
package com.talranor.ratanmatka.viewmodel

sealed class WalletHistoryUiState {
    object Loading : WalletHistoryUiState()
    data class Success(val transactions: List<WalletHistoryModel>) :
        WalletHistoryUiState()
    data class Error(val message: String) : WalletHistoryUiState()
}
