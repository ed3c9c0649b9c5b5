/*
 * Draws one wallet-history row: a clock icon with the transaction date and an optional time on the
 * left, and a rounded badge pushed to the right edge. The caller supplies the colour, the credit
 * flag and the language. The badge label comes from TranslationService.translate, using a fixed
 * key picked by that flag.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talranor.ratanmatka.data.api.TranslationService
import com.talranor.ratanmatka.viewmodel.WalletHistoryModel

/**
 * statusColor tints the clock and date and fills the badge, so the badge's contents are drawn in white.
 */
@Composable
internal fun WalletHistoryCardRenderer(
    statusColor: Color,
    tx: WalletHistoryModel,
    isCredit: Boolean,
    lang: String
) {
    // Horizontal padding keeps the date and badge off the card edges, and vertical centring lines
    // up the 13dp clock, the 11sp text and the taller badge.
    Row( modifier = Modifier
        .padding(horizontal = 14.dp, vertical = 10.dp)
        .fillMaxWidth(),
        verticalAlignment     = Alignment.CenterVertically) {
        Icon(Icons.Filled.AccessTime,
            contentDescription = null,
            modifier           = Modifier.size(13.dp),
            tint               = statusColor
        )
        Spacer(Modifier.width(5.dp))
        Text(tx.date,
            fontSize   = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color      = statusColor
        )
        // An empty time adds nothing, so the row shows only the date and no dangling separator;
        // otherwise the time follows in gray after " · ".
        if (tx.time.isNotEmpty()) {
            Text(" · ${tx.time}",
                fontSize   = 11.sp,
                fontWeight = FontWeight.Medium,
                color      = Color.Gray
            )
        }
        // Weight 1f takes all leftover width, which pushes the badge to the far right however long
        // the date text is.
        Spacer(modifier = Modifier.weight(1f))
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = statusColor
        ) {
            Row(
                modifier            = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment   = Alignment.CenterVertically
            ) {
                // The arrow follows isCredit: down for a credit, up for a debit. Neither icon has
                // a content description, so the translated label beside it carries the meaning.
                Icon(
                    if (isCredit) Icons.Filled.ArrowDownward else Icons.Filled.ArrowUpward,
                    contentDescription = null,
                    modifier           = Modifier.size(11.dp),
                    tint               = Color.White
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    TranslationService.translate(if (isCredit) "credit" else "debit", lang),
                    fontSize   = 10.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color      = Color.White
                )
            }
        }
    }
}
