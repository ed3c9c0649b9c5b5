/*
 * Funds hub that asks WalletViewModel for the balance of phoneNumber and lists a balance card
 * followed by five wallet actions in one scrolling column. No navigation happens here: each action
 * item only receives onNavigate and reports its route key, and the back arrow calls onBack. The
 * action items are built fresh inside the list and draw themselves through Content, called with
 * the item as receiver. FundOptionCard provides a reusable card layout for a single action.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Funds menu: the wallet balance, then one card per wallet action. Each card passes its route key
 * ("add_fund", "withdraw_fund", "deposit_history", "withdraw_history", "withdraw_method") to
 * onNavigate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletMenuScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    onNavigate: (String) -> Unit,
    onBack: () -> Unit
) {
    // Kept as the State object rather than unwrapped with by, since BalanceRowContent takes the
    // State itself.
    val balance = viewModel.balance.collectAsState()

    // Refetches only when phoneNumber changes, not on every recomposition; the list draws at once
    // with whatever balance the flow already holds.
    LaunchedEffect(phoneNumber) { viewModel.fetchWalletBalance(phoneNumber) }

    // The padding passed to the content lambda is applied to the list, so its first card starts
    // below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Funds", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryRed)
            )
        },
        containerColor = Color(0xFFF5F6FA)
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp)
        ) {
            // The balance card is the first list item, above the action cards, and is not
            // clickable.
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp).shadow(4.dp, RoundedCornerShape(16.dp)),
                    shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) { BalanceRowContent(balance) }
            }
            // with makes the new item the receiver of Content, and the order of these five item
            // lines fixes the menu order the user sees.
            item { with(AddFundItem(onNavigate)) { Content() } }
            item { with(WithdrawFundItem(onNavigate)) { Content() } }
            item { with(DepositHistoryItem(onNavigate)) { Content() } }
            item { with(WithdrawHistoryItem(onNavigate)) { Content() } }
            item { with(WithdrawMethodItem(onNavigate)) { Content() } }
        }
    }
}

// One tappable wallet action: icon badge, title and subtitle, and a chevron.
@Composable
fun FundOptionCard(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    // Padding comes before clickable, so the 6 dp gaps between cards do not react to taps; only
    // the card area does.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Positional arguments are modifier, shape and color, giving a 46 dp rounded badge in
            // PrimaryRed at 10% opacity behind the icon.
            Surface(Modifier.size(46.dp), RoundedCornerShape(12.dp), PrimaryRed.copy(alpha = 0.1f)) {
                // The icons carry no description, so accessibility services and text-based tests
                // find the card by its title and subtitle.
                Icon(icon, contentDescription = null, tint = PrimaryRed, modifier = Modifier.padding(10.dp))
            }
            Spacer(Modifier.width(14.dp))
            // Weight 1 gives the text column all the width left after the badge and chevron, which
            // keeps the chevron at the right edge.
            Column(Modifier.weight(1f)) {
                Text(title, color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(3.dp))
                Text(subtitle, color = Color.Gray, fontSize = 12.sp)
            }
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
        }
    }
}
