/*
 * Draws a wallet-history icon in the status colour, filling whatever space its parent gives it
 * inside a 10dp inset.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
internal fun WalletHistoryIconRenderer(icon: ImageVector, statusColor: Color) {
    // Padding comes before fillMaxSize, so the glyph fills only the space left inside the inset.
    Icon(
        imageVector        = icon,
        contentDescription = null,
        modifier           = Modifier.padding(10.dp).fillMaxSize(),
        tint               = statusColor
    )
}
