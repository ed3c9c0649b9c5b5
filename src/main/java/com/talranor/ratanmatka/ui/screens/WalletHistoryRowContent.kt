/*
 * Draws one wallet history row: an icon in a tinted bubble, a label with optional date and time,
 * and a coloured status badge at the end. The caller supplies the icon and status colour, and
 * `historyType` decides both the label and the badge text.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talranor.ratanmatka.viewmodel.WalletHistoryModel

// ---------------------------------------------------------------------------
// Icon + label/time + status badge
// ---------------------------------------------------------------------------
@Composable
internal fun WalletHistoryRowContent(
    tx: WalletHistoryModel,
    historyType: String,
    icon: ImageVector,
    statusColor: Color
) {
    // Padding is applied before `fillMaxWidth`, so the 14dp side insets sit inside the full row
    // width.
    Row(
        verticalAlignment     = Alignment.CenterVertically,
        modifier              = Modifier
            .padding(horizontal = 14.dp, vertical = 11.dp)
            .fillMaxWidth()
    ) {
        // Icon bubble
        Surface(
            shape    = RoundedCornerShape(10.dp),
            color    = statusColor.copy(alpha = 0.15f),
            modifier = Modifier.size(36.dp)
        ) {
            // The icon has no content description. With 9dp padding on each side of the 36dp
            // bubble, the glyph is drawn at 36 − 18 = 18dp.
            Icon(
                icon, null,
                tint     = statusColor,
                modifier = Modifier
                    .padding(9.dp)
                    .fillMaxSize()
            )
        }
        // The column after this spacer takes weight 1f, so it fills the remaining width and pushes
        // the status badge to the row's end.
        Spacer(Modifier.width(10.dp))

        // Label + datetime
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
            // The check is an exact, case-sensitive match, so any `historyType` other than
            // "deposit" is labelled "Withdraw Request".
            Text(
                text       = if (historyType == "deposit") "Deposit" else "Withdraw Request",
                fontSize   = 14.sp,
                fontWeight = FontWeight.W800,
                color      = Color(0xFF1A1D2E)
            )

            // When the date is empty, the whole clock line and its spacer are left out, even if a
            // time is present.
            if (tx.date.isNotEmpty()) {
                Spacer(Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.AccessTime, null,
                        tint     = Color.Gray,
                        modifier = Modifier.size(11.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    // The time is appended after a spaced middle-dot separator only when it is
                    // non-empty, so a row with no time shows the date alone.
                    Text(
                        text       = tx.date + if (tx.time.isNotEmpty()) "  ·  ${tx.time}" else "",
                        fontSize   = 10.sp,
                        color      = Color.Gray,
                        fontWeight = FontWeight.W500
                    )
                }
            }
        }

        // Status badge
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = statusColor
        ) {
            // Deposits always show "SUCCESS" whatever `tx.status` holds. Other types show the
            // status uppercased, so "pending" becomes "PENDING".
            Text(
                text       = if (historyType == "deposit") "SUCCESS" else tx.status.uppercase(),
                color      = Color.White,
                fontSize   = 10.sp,
                fontWeight = FontWeight.W800,
                modifier   = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
            )
        }
    }
}
