/*
 * Renders a betting screen where the user picks three-digit panas, narrows them by type and by
 * digit sum, sets points and a session, and queues them as pending bids to submit together.
 * SpDpTpScreen owns the local UI state and passes it to TabRow, NumberGrid and PlaceBidSection,
 * which report taps and text back through callbacks. Pending bids and the submit result live in
 * BiddingViewModel, and the balance lives in WalletViewModel; the screen reads both as collected
 * state. Adding a bid moves the current selection into the view model, and a successful submit
 * clears the selection and the queue and refetches the balance.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * phoneNumber is used for both the balance fetch and the submit call, and gameName goes to the
 * submit call and to the app bar title.
 */
@Composable
fun SpDpTpScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // These reads subscribe the screen to the view models, so any change to pending bids, submit
    // state or balance recomposes it.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Determine available sessions based on sessionStatus
    // If Open Session is still running, both OPEN and CLOSE are allowed.
    // If Close Session has started, only CLOSE is allowed.
    val availableSessions = remember(sessionStatus) {
        if (sessionStatus == "Open Session") {
            listOf("OPEN", "CLOSE")
        } else {
            listOf("CLOSE")
        }
    }

    // Keyed on availableSessions, so when sessionStatus changes the session list, a fresh state is
    // created and the selection resets to the list's first entry; neither list above is empty, so
    // the "CLOSE" fallback is not reached.
    val selectedSessionState = remember(availableSessions) { mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") }
    val selectedSession by selectedSessionState
    var selectedTab by remember { mutableStateOf(0) } // 0: All, 1: SP, 2: DP, 3: TP
    // The filter and session are held as MutableState objects rather than delegated vars, so the
    // state objects themselves can be passed to SpDpTpScreenItem.
    val digitFilterState = remember { mutableStateOf("") }
    val digitFilter by digitFilterState
    var points by remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Recomputed only when the tab or the filter changes. A single-digit filter keeps panas whose
    // digit sum ends in that digit: with filter "6", "123" stays because 1+2+3 = 6, and "259"
    // stays because 2+5+9 = 16 and 16 % 10 = 6. An empty filter, a longer one or a non-digit
    // character returns the tab's whole list.
    val currentNumbers = remember(selectedTab, digitFilter) {
        val list = when (selectedTab) {
            1 -> validSinglePanaNumbers
            2 -> validDoublePanaNumbers
            3 -> validTriplePanaNumbers
            else -> allPanaNumbers
        }
        if (digitFilter.length == 1) {
            val target = digitFilter.toIntOrNull()
            if (target != null) list.filter { it.length == 3 && (it[0].digitToInt() + it[1].digitToInt() + it[2].digitToInt()) % 10 == target } else list
        } else list
    }
    // A snapshot list, so NumberGrid and PlaceBidSection recompose when entries are toggled; it is
    // emptied on tab change, after Add Bid and after a successful submit.
    val selectedNumbers = remember { mutableStateListOf<String>() }

    // Unit as key makes this fetch run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }
    // Restarts whenever biddingState changes, so each new Success or Error is handled once rather
    // than on every recomposition.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                selectedNumbers.clear()
                points = ""
                viewModel.clearBids() // Clear 'My Bids' after success
                // Refetches so the app bar shows the balance as it stands after the submit.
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
            BidAppBar(gameName, "SP DP TP", walletBalance, onBack)
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points are stored as strings; any that fail to parse count as zero, and the
                // total is truncated to an int only for display.
                val totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = totalPoints.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val currentBalance = walletBalance.toDoubleOrNull() ?: 0.0
                        val bidTotal = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }

                        if (bidTotal > currentBalance) {
                            // The total is compared with the displayed balance parsed as a double,
                            // and an unparseable balance counts as 0.0, which blocks any positive
                            // total. Example: balance "500" with bids of 200 and 350 gives 550 >
                            // 500, so this toast shows and nothing is submitted.
                            android.widget.Toast.makeText(
                                context,
                                "Insufficient wallet balance. Required: ₹$bidTotal, Available: ₹$currentBalance",
                                android.widget.Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Sends all pending bids; the outcome comes back through biddingState
                            // and is handled by the LaunchedEffect above.
                            viewModel.submitBids(phoneNumber, gameName)
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .background(Color(0xFFF5F6FA)), contentPadding = PaddingValues(16.dp)) {

            // The session menu and the digit filter share one row; the filter clears the selection
            // when it changes.
            item {
                with(SpDpTpScreenItem(dropdownExpanded, selectedSessionState, availableSessions, digitFilterState, selectedNumbers)) { invoke() }
            }

            item {
                // Switching tabs empties the selection, so numbers picked from the previous list
                // are not carried into the next bid.
                TabRow(
                    selectedTab = selectedTab,
                    onTabSelect = { selectedTab = it; selectedNumbers.clear() }
                )
            }

            item {
                // Tapping a number toggles it: a second tap removes it from the selection.
                NumberGrid(
                    numbers = currentNumbers,
                    selectedNumbers = selectedNumbers,
                    onNumberSelect = {
                        if (it in selectedNumbers) selectedNumbers.remove(it) else selectedNumbers.add(it)
                    }
                )
            }

            item {
                PlaceBidSection(
                    selectedNumbers = selectedNumbers,
                    points = points,
                    selectedSession = selectedSession,
                    onPointsChange = { newValue ->
                        points = newValue
                    },
                    onAddBid = {
                        if (selectedNumbers.isNotEmpty() && points.isNotEmpty()) {
                            // The current selection is passed first and cleared after, so the
                            // pending bids are added before the list empties.
                            selectedNumbers.forEach { viewModel.addBid(it, points, selectedSession, "SP DP TP") }
                            // Every number in the group gets the same points string, and points
                            // are reset with the selection so the next group starts blank.
                            points = ""
                            selectedNumbers.clear()
                        } else {
                            // Reached when nothing is selected or the points field is empty; the
                            // field only holds digits, so these are the only cases rejected here.
                            Toast.makeText(context, "Please select numbers and enter points", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }

            // The header and rows are emitted only while bids are queued, the same condition that
            // shows the bottom bar.
            if (pendingBids.isNotEmpty()) {
                item {
                    BidsTableHeader()
                }
                // Delete passes the row index, so removal relies on the positions in
                // viewModel.pendingBids matching the order shown here.
                itemsIndexed(pendingBids) { index, bid ->
                    PendingBidRow(
                        bid = bid,
                        index = index,
                        onDelete = { viewModel.removeBid(index) }
                    )
                }
            }
        }
    }
    // Shown outside the Scaffold after a success; its dismiss callback only hides the dialog and
    // leaves biddingState unchanged.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}

/**
 * Shared chip used for the type tabs and for each pana cell; selection changes the fill, border
 * and text colour and adds a 4 dp shadow. The caller supplies the modifier, which is how
 * weight(1f) reaches each chip.
 */
@Composable
fun TabButton(title: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Surface(
        modifier = modifier
            .height(42.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) PrimaryRed else Color.White,
        shadowElevation = if (isSelected) 4.dp else 0.dp,
        border = BorderStroke(1.dp, if (isSelected) PrimaryRed else Color(0xFFE2E4EC))
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(title, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = if (isSelected) Color.White else Color.Gray)
        }
    }
}

@Composable
fun TabRow(selectedTab: Int, onTabSelect: (Int) -> Unit) {
    // The tab index is the list position: 0 All, 1 SP, 2 DP, 3 TP.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each chip gets equal weight, so the four tabs split the row width evenly.
        listOf("All", "SP", "DP", "TP").forEachIndexed { index, title ->
            TabButton(title, selectedTab == index, Modifier.weight(1f)) { onTabSelect(index) }
        }
    }
}

@Composable
fun NumberGrid(numbers: List<String>, selectedNumbers: SnapshotStateList<String>, onNumberSelect: (String) -> Unit) {
    // Four panas to a row; a short last row is padded so its cells keep the same width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        numbers.chunked(4).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Selection is checked by membership in the snapshot list, so each cell recomposes
                // when that list changes.
                row.forEach { number ->
                    TabButton(number, number in selectedNumbers, Modifier.weight(1f)) { onNumberSelect(number) }
                }
                // For 10 numbers, chunked(4) yields rows of 4, 4 and 2, and the last row gets two
                // spacers.
                repeat(4 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Shows the selection count and the chosen session, takes the points and triggers onAddBid; it
 * keeps no state of its own, because the parent owns points and the selection.
 */
@Composable
fun PlaceBidSection(
    selectedNumbers: SnapshotStateList<String>,
    points: String,
    selectedSession: String,
    onPointsChange: (String) -> Unit,
    onAddBid: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Selected: ${selectedNumbers.size}  |  Session: $selectedSession", fontWeight = FontWeight.Bold, fontSize = 14.sp)
        // Non-digit characters are stripped before the parent sees the value, so pasted text like
        // "1a0" becomes "10"; the number keyboard alone does not enforce this.
        OutlinedTextField(
            value = points,
            onValueChange = { onPointsChange(it.filter { char -> char.isDigit() }) },
            label = { Text("Points") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        // The button is always enabled; validation happens in the parent's onAddBid.
        Button(
            onClick = onAddBid,
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Add Bid")
        }
    }
}
