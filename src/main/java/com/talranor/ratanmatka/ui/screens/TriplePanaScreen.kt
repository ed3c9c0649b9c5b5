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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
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

val validTriplePanaNumbers = listOf(
    "000", "111", "222", "333", "444", "555", "666", "777", "888", "999"
)

@Composable
fun TriplePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    var panaDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    var isSessionDropdownExpanded by remember { mutableStateOf(false) }
    var isSuggestionsExpanded by remember { mutableStateOf(false) }
    
    // Substring match, so an empty entry keeps all ten numbers and "1" narrows the list to "111";
    // recomputed only when panaDigit changes.
    val filteredSuggestions = remember(panaDigit) {
        validTriplePanaNumbers.filter { it.contains(panaDigit) }
    }

    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val balance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Determine available sessions based on sessionStatus
    val availableSessions = remember(sessionStatus) {
        // Exact string match: any status other than "Open Session" offers only CLOSE.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }
    // Keyed on availableSessions, so a change in sessionStatus resets the choice to the first
    // available session; the fallback is never reached because both lists are non-empty.
    var selectedSession by remember(availableSessions) { 
        mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") 
    }

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition and
    // otherwise only after a successful submit.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Runs again each time biddingState changes. On Success it clears the inputs and pending bids,
    // then refetches the balance so the app bar shows the amount after the deduction.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                panaDigit = ""
                points = ""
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
                title = gameName,
                subTitle = "TRIPLE PANA",
                balance = balance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Unparseable points count as 0, and the sum is truncated for display, e.g. "10.5"
                // + "20" = 30.5, shown as 30.
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(
                    bidCount = pendingBids.size,
                    totalAmount = totalAmount,
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val walletBalance = balance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > walletBalance) {
                            // The check uses the untruncated total. An unparseable balance counts
                            // as 0, so any positive total is rejected.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$walletBalance", Toast.LENGTH_LONG).show()
                        } else {
                            viewModel.submitBids(phoneNumber, gameName)
                        }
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
            item {
                PanaInputItem(
                    isExpanded = isSessionDropdownExpanded, 
                    onExpandedChange = { isSessionDropdownExpanded = it },
                    selectedSession = selectedSession, 
                    onSessionSelected = { selectedSession = it },
                    availableSessions = availableSessions, 
                    filteredSuggestions = filteredSuggestions, 
                    panaDigit = panaDigit, 
                    onPanaDigitChange = { panaDigit = it },
                    isSuggestionsExpanded = isSuggestionsExpanded,
                    onSuggestionsExpandedChange = { isSuggestionsExpanded = it }
                )
            }

            item {
                PointsInputItem(points = points, onPointsChange = { points = it })
            }

            item {
                SubmitItem(
                    onSubmit = {
                        if (panaDigit.isNotEmpty() && points.isNotEmpty()) {
                            viewModel.addBid(
                                session = selectedSession,
                                type = "single pana",
                                number = panaDigit,
                                points = points
                            )
                            // Cleared only after a bid is added, so a rejected entry stays in the
                            // fields for correction.
                            panaDigit = ""
                            points = ""
                        } else {
                            Toast.makeText(context, "Please enter both pana and points", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }

            item {
                BidsHeaderItem()
            }

            if (pendingBids.isEmpty()) {
                item {
                    EmptyBidsItem()
                }
            } else {
                // The row's index in the current pendingBids list is what removeBid receives.
                itemsIndexed(pendingBids) { index, bid ->
                    PendingBidRow(
                        bid = bid,
                        onDelete = { viewModel.removeBid(index) }
                    )
                }
            }
        }
    }

    // Drawn outside the Scaffold. It stays until dismissed, even after the bid state moves on.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}
