/*
 * Draws one flat row with a tinted wallet icon tile and a two-line caption and amount, reading the
 * amount from a Compose State so the row redraws when that state changes.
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

// Wallet badge next to the "Available Balance" label and the current balance.
@Composable
fun BalanceRowContent(
  balance: State<String>,
) {
          Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
          ) {
            // The icon sits in a 46dp square with 12dp rounded corners, filled with PrimaryRed at
            // 10% alpha, and has no elevation or border. The icon's 10dp padding leaves a 26dp
            // glyph area (46 − 2 × 10), and its null contentDescription keeps screen readers from
            // announcing it.
            Surface(
              modifier = Modifier.size(46.dp),
              shape = RoundedCornerShape(12.dp),
              color = PrimaryRed.copy(alpha = 0.1f),
              tonalElevation = 0.dp,
              shadowElevation = 0.dp,
              border = null,
              content = {
                Icon(
                  Icons.Default.AccountBalanceWallet,
                  contentDescription = null,
                  tint = PrimaryRed,
                  modifier = Modifier.padding(10.dp),
                )
              },
            )
            // Fixed 14dp gap between the icon tile and the text column.
            Spacer(Modifier.width(14.dp))
            Column {
              Text(
                text = "Available Balance",
                color = Color.Gray,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
              )
              // 4dp gap between the label and the amount.
              Spacer(Modifier.height(4.dp))
              // Reading balance.value during composition subscribes this Text to the State. The
              // string is shown unformatted after the rupee sign, so "1250.00" renders as
              // "₹1250.00".
              Text(
                text = "₹${balance.value}",
                color = Color(0xFF1A1D2E),
                fontSize = 24.sp,
                fontWeight = FontWeight.W900,
              )
            }
          }
}
