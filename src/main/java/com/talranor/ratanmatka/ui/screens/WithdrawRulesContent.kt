/*
 * Shows four withdrawal rules as RuleRow entries separated by light dividers, with the minimum and
 * maximum amounts read from the optional wallet map and the time window and days fixed in code.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * A null walletData or a missing key falls back to a default amount, and the value is put into the
 * string as is, so a Double 100.0 shows as "₹100.0".
 */
@Composable
internal fun WithdrawRulesContent(walletData: Map<String, Any>?) { 
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With "min_withdraw" mapped to 500 this reads "₹500", and without the key it reads "₹10".
        RuleRow(
            icon = Icons.Default.ArrowDownward,
            color = Color(0xFF10B981),
            label = "Minimum Withdrawal",
            value = "₹${walletData?.get("min_withdraw") ?: "10"}"
        )
        Divider(color = Color(0xFFE2E4EC))
        RuleRow(
            icon = Icons.Default.ArrowUpward,
            color = PrimaryRed,
            label = "Maximum Withdrawal",
            value = "₹${walletData?.get("max_withdraw") ?: "50000"}"
        )
        Divider(color = Color(0xFFE2E4EC))
        // The time window and active days are fixed text and never read walletData.
        RuleRow(
            icon = Icons.Default.AccessTime,
            color = Color(0xFFF59E0B),
            label = "Withdrawal Time",
            value = "8:00 AM – 11:00 PM"
        )
        Divider(color = Color(0xFFE2E4EC))
        RuleRow(
            icon = Icons.Default.CalendarToday,
            color = Color(0xFF6366F1),
            label = "Active Days",
            value = "Monday to Friday"
        )
    }
}
