/*
 * Builds the withdraw-method entry of a lazy list, giving FundOptionCard an AccountBalance icon, a
 * title, a subtitle and a navigation lambda.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.runtime.Composable

class WithdrawMethodItem(private val onNavigate: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // The lambda forwards the route "withdraw_method" to onNavigate.
        FundOptionCard(Icons.Default.AccountBalance, "Withdraw Method", "Manage your bank account and UPI details") { onNavigate("withdraw_method") }
    }
}
