/*
 * Builds the deposit-history entry of a lazy list, delegating its layout to FundOptionCard.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable

class DepositHistoryItem(private val onNavigate: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        FundOptionCard(Icons.Default.History, "Deposit History", "View all your successful wallet recharges") { onNavigate("deposit_history") }
    }
}
