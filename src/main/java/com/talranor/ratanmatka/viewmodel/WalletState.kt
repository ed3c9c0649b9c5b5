/*
 * Sealed states for a wallet screen: idle, loading, a balance string, an action message, or an
 * error.
 */
package com.talranor.ratanmatka.viewmodel

sealed class WalletState {
    object Idle : WalletState()
    object Loading : WalletState()
    data class Success(val balance: String) : WalletState()
    data class ActionSuccess(val message: String) : WalletState()
    data class Error(val message: String) : WalletState()
}
