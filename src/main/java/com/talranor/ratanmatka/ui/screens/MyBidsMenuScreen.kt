/*
 * Shows the My Bids tab: a red header with the wallet balance, and two tappable rows that report
 * the chosen history through a single Boolean callback. The balance is fetched once when the
 * screen enters composition. After that, the header follows the wallet view model's balance flow.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * My Bids tab: the balance and two choices; onNavigate(false) opens the bid history and
 * onNavigate(true) the winning history.
 */
@Composable
fun MyBidsMenuScreen(
    phoneNumber: String,
    walletViewModel: WalletViewModel,
    onNavigate: (Boolean) -> Unit
) {
    // Collected as state, so the header updates as soon as the fetch below changes the flow.
    val balance by walletViewModel.balance.collectAsState()
    // Keyed on Unit, so it fetches once each time the screen enters composition. A different
    // phoneNumber passed while the screen stays composed does not trigger a new fetch.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    Column(modifier = Modifier.fillMaxSize()) {
        Surface(shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp), color = PrimaryRed, shadowElevation = 8.dp) {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("My Bids", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text("₹$balance", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
        // false selects bid history and true selects winning history. The caller maps the flag to
        // a destination.
        MyBidsOption(Icons.Default.History, "Bid History") { onNavigate(false) }
        MyBidsOption(Icons.Default.EmojiEvents, "Winning History") { onNavigate(true) }
    }
}

/**
 * A full-width card row. clickable comes after padding in the modifier chain, so the tap area
 * covers the card itself but not the margin around it.
 */
@Composable
private fun MyBidsOption(icon: ImageVector, title: String, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(modifier = Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = PrimaryRed)
            Spacer(Modifier.width(14.dp))
            Text(title, color = Color(0xFF1A1D2E), fontSize = 16.sp, fontWeight = FontWeight.W700)
        }
    }
}
