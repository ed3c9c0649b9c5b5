/*
 * Draws the white top bar for a bid screen: a two-line title with the game name over a subtitle, a
 * back arrow that calls onBack, and a balance badge on the right that calls onWalletClick when
 * tapped. The caller supplies all text. The bar only forwards the two callbacks and keeps no state
 * of its own.
 */
package com.talranor.ratanmatka.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.R
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * onWalletClick defaults to an empty lambda, so the balance row is still clickable but does
 * nothing unless a handler is passed.
 */
@Composable
fun BidAppBar(
    gameName: String,
    subtitle: String,
    balance: String,
    onBack: () -> Unit,
    onWalletClick: () -> Unit = {}
) {
    // windowInsets is set to zero, so the bar adds no status-bar padding; the surrounding layout
    // must provide that spacing.
    TopAppBar(
        title = {
            Column {
                Text(gameName, color = Color.Black, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The "Back" string is the icon's content description for accessibility services.
                Icon(Icons.Default.ArrowBack, "Back", tint = Color.Black)
            }
        },
        actions = {
            Row(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clickable { onWalletClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The balance is shown exactly as given after the rupee sign, with no formatting,
                // so passing "1250.00" shows "₹1250.00".
                Text("₹$balance", color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(Modifier.width(8.dp))
                // This 32dp red circle holds an 18dp white wallet icon. It sits inside the same
                // clickable Row as the amount, so tapping either one calls onWalletClick.
                Box(
                    Modifier.size(32.dp).background(PrimaryRed, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(painterResource(R.drawable.ic_wallet), "Wallet", Modifier.size(18.dp), tint = Color.White)
                }
            }
        },
        windowInsets = WindowInsets(0.dp),
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
    )
}
