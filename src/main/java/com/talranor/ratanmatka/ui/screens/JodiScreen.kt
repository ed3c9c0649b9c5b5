/*
 * Compose screen for building a list of two-digit jodi bets and submitting them together. It reads
 * pending bids and bidding state from BiddingViewModel, and the wallet balance from
 * WalletViewModel. The user picks a session, enters a jodi and points, and AddBidRow adds the
 * entry to the pending list. The bottom bar checks the pending total against the balance before it
 * calls submitBids. A Success state then shows the dialog, clears the inputs and pending bids, and
 * fetches the balance again.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Jodi screen for JODI bets.
 *
 * Shows a session selector, jodi and points inputs, a submit row, then the
 * list of pending jodi bets. A bottom bar submits all pending bids.
 */
@Composable
fun JodiScreen(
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

    // When Open Session: OPEN + CLOSE. Otherwise: CLOSE only.
    val availableSessions = remember(sessionStatus) {
        // Only the exact string "Open Session" offers OPEN. Any other status, including an empty
        // one, leaves CLOSE as the only choice.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE")
        else listOf("CLOSE")
    }
    // Keyed on availableSessions, so the selection resets to the first allowed session whenever
    // sessionStatus changes. The "CLOSE" fallback only applies to an empty list, which the code
    // above never builds.
    val selectedSession = remember(availableSessions) {
        mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE")
    }
    val jodiDigit = remember { mutableStateOf("") }
    val points    = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    val suggestionsExpanded = remember { mutableStateOf(false) }
    // Builds 100 zero-padded strings, "00" through "99"; for example, 7 becomes "07".
    val allJodiSuggestions = remember {
        (0..99).map { it.toString().padStart(2, '0') }
    }
    // Substring match, recomputed on every jodi edit. Empty input keeps all 100 entries. "5" keeps
    // 19 entries: "05" through "95" plus "50" through "59", with "55" counted once.
    val filteredSuggestions = remember(jodiDigit.value) {
        allJodiSuggestions.filter { it.contains(jodiDigit.value) }
    }

    val showSuccessDialog = remember { mutableStateOf(false) }

    // Fetch wallet balance on screen open
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // On bid success reset the inputs and re-fetch wallet balance; on error show the message
    LaunchedEffect(biddingState) {
        // Clearing pending bids here makes pendingBids empty, which removes the bottom bar and
        // shows NoBidsMessage again.
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog.value = true
                jodiDigit.value = ""
                points.value = ""
                viewModel.clearBids()
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                subtitle = "JODI",
                balance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points that don't parse as numbers count as 0. The displayed total is truncated
                // to an Int, so "10" plus "2.5" shows 12.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > balance) {
                            // An unparsable balance counts as 0, which blocks any positive total.
                            // With a balance of "50" and bids of "30" and "25", 55.0 > 50.0, so
                            // this toast appears.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance", Toast.LENGTH_LONG).show()
                            // Returns only from the onSubmit lambda, so submitBids is skipped and
                            // the pending bids stay as they are.
                            return@BottomBidBar
                        }
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA)),
            contentPadding = PaddingValues(16.dp)
        ) {
            // ── Session and jodi input ─────────────────────────────────────
            item {
                // Reuses the pana input panel, passing the jodi state as panaDigit and "Jodi" as
                // the label.
                with(TriplePanaItemContent(
                    dropdownExpanded = dropdownExpanded,
                    selectedSession = selectedSession,
                    availableSessions = availableSessions,
                    filteredSuggestions = filteredSuggestions,
                    panaDigit = jodiDigit,
                    suggestionsExpanded = suggestionsExpanded,
                    label = "Jodi"
                )) { Content() }
            }

            item { with(PointsEntryItem(points)) { invoke() } }

            // ── Submit row ─────────────────────────────────────────────────
            item {
                // Receives the full 100-entry suggestion list, not the filtered one, along with
                // the same selection, jodi and points states the panels edit.
                AddBidRow(context, viewModel, selectedSession, jodiDigit, points, "Jodi", allJodiSuggestions)
            }

            // ── Bid list ───────────────────────────────────────────────────
            item { BidsTableHeader() }

            if (pendingBids.isEmpty()) {
                item {
                    NoBidsMessage()
                }
            } else {
                // The row index is passed to RemoveBidAction, so each removal action refers to a
                // position in the current pendingBids list.
                itemsIndexed(pendingBids) { index, _ ->
                    BidRow(pendingBids[index], RemoveBidAction(viewModel, index))
                }
            }
        }
    }

    // Placed outside the Scaffold and driven only by showSuccessDialog; dismissing the dialog just
    // resets that flag.
    if (showSuccessDialog.value) {
        BidSuccessDialog(onDismiss = { showSuccessDialog.value = false })
    }
}
