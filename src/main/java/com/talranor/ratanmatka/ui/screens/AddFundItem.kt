/*
 * Builds a lazy-list entry by passing FundOptionCard an icon, two labels and a lambda.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.runtime.Composable

class AddFundItem(private val onNavigate: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // The lambda sends the fixed route "add_fund" to the onNavigate callback given to the
        // constructor.
        FundOptionCard(Icons.Default.AddCircle, "Add Fund", "Add money to your wallet to play games") { onNavigate("add_fund") }
    }
}
