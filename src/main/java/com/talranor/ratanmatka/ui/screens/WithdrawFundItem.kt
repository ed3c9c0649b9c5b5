/*
 * Builds the withdraw-funds entry of a lazy list, delegating its layout to FundOptionCard.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.runtime.Composable

class WithdrawFundItem(private val onNavigate: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // The lambda hands the route "withdraw_fund" to onNavigate, which whoever constructs this
        // item supplies.
        FundOptionCard(Icons.Default.MoveToInbox, "Withdraw Funds", "Withdraw your winnings to your bank account") { onNavigate("withdraw_fund") }
    }
}
