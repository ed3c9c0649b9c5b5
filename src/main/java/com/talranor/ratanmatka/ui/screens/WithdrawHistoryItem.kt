/*
 * Builds the withdrawal-history entry of a lazy list through FundOptionCard, using the same
 * History icon as the deposit-history entry.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable

class WithdrawHistoryItem(private val onNavigate: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // The lambda passes the route "withdraw_history" to onNavigate.
        FundOptionCard(Icons.Default.History, "Withdraw History", "Track your previous withdrawal requests") { onNavigate("withdraw_history") }
    }
}
