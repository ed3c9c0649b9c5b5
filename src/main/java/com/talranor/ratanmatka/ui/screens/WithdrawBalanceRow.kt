/*
 * Shows the user's available balance as a padded row: a tinted square tile holding a wallet icon,
 * then a column with a small grey caption over the amount in large heavy type. The balance comes
 * in as a read-only State from the caller. The row only reads it and puts a rupee sign in front of
 * whatever string it holds.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * Taking a State rather than a plain String lets the caller change the balance and have this row
 * recompose, without building a new instance.
 */
internal class WithdrawBalanceRow(
    private val balance: State<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tile is 46dp square with 12dp corners. Its fill is PrimaryRed at 10% alpha, a
            // faint version of the icon's tint.
            Surface(
                modifier = Modifier.size(46.dp),
                shape = RoundedCornerShape(12.dp),
                color = PrimaryRed.copy(alpha = 0.1f)
            ) {
                WithdrawWalletIcon()
            }
            Spacer(Modifier.width(14.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    "Available Balance",
                    fontSize = 12.sp,
                    color = Color.Gray,
                    fontWeight = FontWeight.W500
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "₹${balance.value}",
                    fontSize = 24.sp,
                    color = Color(0xFF1A1D2E),
                    fontWeight = FontWeight.W900
                )
            }
        }
    }
}

@Composable
private fun WithdrawWalletIcon() {
    // The 10dp padding leaves a 26dp icon inside the 46dp tile.
    Icon(
        Icons.Default.AccountBalanceWallet,
        contentDescription = null,
        tint = PrimaryRed,
        modifier = Modifier.padding(10.dp)
    )
}
