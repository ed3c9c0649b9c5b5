/*
 * Shows a winning bid's amount on one centered line: a rupee sign, the amount from win.winAmount
 * and a smaller "Won" label, all tinted WinGreen.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talranor.ratanmatka.viewmodel.BidHistoryModel

@Composable
internal fun WinAmountRow(win: BidHistoryModel) {
    Row(
        modifier              = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // The rupee sign uses the same 24sp, W900 style as the amount, and the 4dp spacer keeps
        // the two reading as one figure.
        Text("₹",           color = WinGreen, fontSize = 24.sp, fontWeight = FontWeight.W900)
        Spacer(Modifier.width(4.dp))
        Text(win.winAmount, color = WinGreen, fontSize = 24.sp, fontWeight = FontWeight.W900)
        Spacer(Modifier.width(8.dp))
        // A smaller, lighter label after a wider 8dp gap keeps the amount the dominant element.
        Text("Won",         color = WinGreen, fontSize = 14.sp, fontWeight = FontWeight.W600)
    }
}
