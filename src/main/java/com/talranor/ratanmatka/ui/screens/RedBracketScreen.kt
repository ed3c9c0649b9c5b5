/*
 * Builds the Compose screen for placing red-bracket bids on one game. It reads pending bids,
 * bidding state and wallet balance from two view models. It keeps the form's session, tab and
 * points in remembered state, and lays out a session picker, tab buttons, bid entry and a
 * pending-bid table in a lazy column. The bottom bar compares the summed points with the balance
 * before it calls submitBids. A Success state then resets the form, clears the bids, refreshes the
 * balance and shows a dialog, and an Error state shows a toast.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun RedBracketScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Keyed on sessionStatus, so the list is rebuilt only when it changes; any status other than
    // exactly "Open Session" offers only CLOSE.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }

    // Keyed on availableSessions, so a change of status resets the choice to the first entry, e.g.
    // "OPEN" for an open session; neither branch yields an empty list, so the "CLOSE" fallback is
    // not reached.
    val selectedSession = remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    val selectedTab = remember { mutableStateOf(0) }
    val points = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    val halfRedBracket = listOf("61", "72", "50", "05", "83", "94", "16", "27", "38", "49")
    val fullRedBracket = listOf("11", "22", "33", "44", "55", "66", "77", "88", "99", "00")

    var showSuccessDialog by remember { mutableStateOf(false) }

    // The Unit key runs this once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Restarts only when biddingState changes to an unequal value, so the success reset runs once
    // per transition into Success.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            selectedTab.value = 0
            points.value = ""
            viewModel.clearBids()
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            // The explicit cast is needed because biddingState is a delegated property, which the
            // compiler will not smart-cast.
            Toast.makeText(context, (biddingState as BiddingState.Error).message, Toast.LENGTH_SHORT).show()
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "RED BRACKET", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points that fail to parse count as 0, and toInt truncates the sum, e.g. "10.5"
                // and "20" show 30.
                val totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                BottomBidBar(pendingBids.size, totalPoints.toInt(), biddingState is BiddingState.Loading) {
                    // An unparseable balance counts as 0, so any positive total is refused; a
                    // total equal to the balance, e.g. 100 against 100, is allowed.
                    val currentBalance = walletBalance.toDoubleOrNull() ?: 0.0
                    val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    if (totalBidAmount > currentBalance) {
                        Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$currentBalance", Toast.LENGTH_LONG).show()
                    } else {
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                }
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F6FA)), contentPadding = PaddingValues(16.dp)) {
            item {
                RedBracketSessionItem(dropdownExpanded, selectedSession, availableSessions)
            }
            item {
                with(TabButtonsItem(selectedTab)) { invoke() }
            }
            item {
                with(BidEntryItem(context, viewModel, selectedSession, points, halfRedBracket, fullRedBracket, selectedTab)) { invoke() }
            }
            if (pendingBids.isNotEmpty()) {
                item { BidsTableHeader() }
                // Each row's removal action captures its list index; indices are reassigned when
                // the list recomposes after a removal.
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid, RemoveBidAction(viewModel, index))
                }
            }
        }
    }
    // Drawn outside the Scaffold; dismissing only clears the flag, because the bids were already
    // cleared on success.
    if (showSuccessDialog) { BidSuccessDialog { showSuccessDialog = false } }
}
