/*
 * Builds a Compose screen for placing single-digit bids. The user picks a session, types a digit
 * and points, adds them as pending bids held by BiddingViewModel, and then submits them all
 * together. The screen reads the pending bids and bidding state from BiddingViewModel and the
 * balance from WalletViewModel as Compose state. The session, digit and points fields are local
 * MutableStates shared by the entry items and AddBidRow. Before submitting, the total points are
 * checked against the wallet balance; a Success state then shows a dialog, clears the inputs and
 * pending bids, and fetches the balance again.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BidEntry
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Needs a phoneNumber for the wallet fetch and for submission, and a sessionStatus string that
 * decides which sessions can be chosen. The bid list and its loading and result state live in
 * viewModel, so they outlast this composable's remembered fields.
 */
@Composable
fun SingleDigitScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // Each collectAsState recomposes the screen when its flow emits, so the bottom bar, the table
    // and the app bar balance follow the view models.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Live session selection based on game status
    val availableSessions = remember(sessionStatus) {
        // The match is on the exact string: "Open Session" allows both OPEN and CLOSE, and any
        // other status, such as a closed game, allows only CLOSE.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }

    // Keyed on availableSessions, so when the status changes the list changes and the selection
    // goes back to its first entry, never keeping a session that is no longer offered.
    val selectedSession = remember(availableSessions) { 
        mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") 
    }

    // State
    val selectedDigit = remember { mutableStateOf("") }
    val points = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    // Suggestion Data
    val allDigitSuggestions = remember { (0..9).map { it.toString() } }
    val suggestionsExpanded = remember { mutableStateOf(false) }
    // Recomputed when the typed text changes; "contains" on one-character strings means "" keeps
    // all ten digits, "5" keeps only "5", and "12" keeps none.
    val filteredSuggestions = remember(selectedDigit.value) {
        allDigitSuggestions.filter { it.contains(selectedDigit.value) }
    }
    
    // Success dialog state
    var showSuccessDialog by remember { mutableStateOf(false) }
    
    // Fetch wallet balance on screen load
    LaunchedEffect(Unit) {
        // The Unit key makes this run once when the screen enters composition, not on each
        // recomposition.
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Effect for handling success/reset
    LaunchedEffect(biddingState) {
        // Restarts whenever biddingState changes, so each new Success or Error is handled once;
        // Loading and any other state do nothing here.
        when (val state = biddingState) {
            is BiddingState.Success -> {
                // Clearing the fields and the view model's bids here stops a submitted bid from
                // being shown or sent again.
                showSuccessDialog = true
                selectedDigit.value = ""
                points.value = ""
                viewModel.clearBids()
                // Refresh wallet balance after successful bid
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                subtitle = "SINGLE DIGIT",
                balance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The bar only exists while at least one bid is pending. Points are parsed as
                // numbers, unparsable ones count as 0, and the sum is truncated: "10" and "25.5"
                // give 35.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = { 
                        // Validate wallet balance before submitting
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        if (totalBidAmount > balance) {
                            // A balance that cannot be parsed counts as 0, so any positive total
                            // is refused. For example, balance "50" with bids of 30 and 25 needs
                            // 55, so this toast appears and nothing is submitted.
                            Toast.makeText(
                                context,
                                "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Only reached when the total fits within the balance held at the time
                            // of the click; the view model then moves biddingState through the
                            // states handled by the effect above.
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
            // The digit entry receives the shared selectedDigit and session states, so what it
            // writes is exactly what AddBidRow later checks.
            item {
                with(TriplePanaItemContent(
                    dropdownExpanded = dropdownExpanded,
                    selectedSession = selectedSession,
                    availableSessions = availableSessions,
                    filteredSuggestions = filteredSuggestions,
                    panaDigit = selectedDigit,
                    suggestionsExpanded = suggestionsExpanded,
                    label = "Single Digit"
                )) { Content() }
            }
            // The points state is passed in, so typing writes straight into it.
            item { with(PointsEntryItem(points)) { invoke() } }
            // Gets the same MutableState objects as the entry items, so it reads what was typed
            // and can clear those fields after adding a bid.
            item {
                AddBidRow(
                    context = context,
                    viewModel = viewModel,
                    selectedSession = selectedSession,
                    selectedDigit = selectedDigit,
                    points = points
                )
            }

            // Table Header
            item {
                BidsTableHeader()
            }

            // With no bids, the placeholder's rounded bottom closes the card opened by the
            // header's rounded top.
            if (pendingBids.isEmpty()) {
                item { NoBidsPlaceholder() }
            } else {
                // Each row is built with its position in pendingBids, so the delete action it
                // receives refers to that index in the current list.
                items(pendingBids.size) { index ->
                    BidRow(pendingBids[index], RemoveBidAction(viewModel, index))
                }
            }
        }
    }

    // Success Dialog
    if (showSuccessDialog) {
        // Stays shown until dismissed, even though the success effect has already cleared the form
        // and bids underneath it.
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

/**
 * Adds the typed number as one pending bid when it is one of validNumbers and the points are at
 * least 10, then clears both fields; otherwise a toast names the problem. Jodi uses it too.
 */
@Composable
fun AddBidRow(
    context: Context,
    viewModel: BiddingViewModel,
    selectedSession: MutableState<String>,
    selectedDigit: MutableState<String>,
    points: MutableState<String>,
    gameType: String = "Single Digit",
    validNumbers: List<String> = (0..9).map { it.toString() }
) {
    // Checks run in order and stop at the first failure, so the user sees at most one toast. "in"
    // is an exact match, so "05" or " 5" is rejected for single digits. Points go through
    // toIntOrNull: "9" fails, "10" passes, and "abc" or "10.5" become 0 and fail.
    SubmitItem(onSubmit = {
        if (selectedDigit.value !in validNumbers) {
            Toast.makeText(context, "Please enter a valid $gameType", Toast.LENGTH_SHORT).show()
        } else if ((points.value.toIntOrNull() ?: 0) < 10) {
            Toast.makeText(context, "Points must be at least 10", Toast.LENGTH_SHORT).show()
        } else {
            // Passes the raw points text, not the parsed number, so the view model gets the string
            // exactly as typed.
            viewModel.addBid(selectedDigit.value, points.value, selectedSession.value, gameType)
            selectedDigit.value = ""
            points.value = ""
        }
    })
}


/**
 * The faint tint and top-only rounding make it the top cap of the table card that BidRow rows and
 * NoBidsPlaceholder continue below.
 */
@Composable
fun BidsTableHeader() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp),
        color = Color(0xFF1A237E).copy(alpha = 0.06f),
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        BidsTableHeaderLabels()
    }
}

@Composable
fun BidsTableHeaderLabels() {
    // Same weights as the columns of BidRow, so each label sits above its column.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Digit", modifier = Modifier.weight(3f), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A237E))
        Text("Points", modifier = Modifier.weight(2f), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A237E), textAlign = TextAlign.Center)
        Text("Session", modifier = Modifier.weight(3f), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A237E), textAlign = TextAlign.Center)
        // Having no weight, this label takes only its own width, the way the fixed-size delete
        // button does in BidRow.
        Text("Delete", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A237E))
    }
}

/**
 * One pending bid drawn as a table row. The Surface has no shape, so stacked rows meet with square
 * edges under the rounded header.
 */
@Composable
fun BidRow(bid: BidEntry, onDelete: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                bid.digit,
                modifier = Modifier.weight(3f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "₹${bid.points}",
                modifier = Modifier.weight(2f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )

            Box(modifier = Modifier.weight(3f), contentAlignment = Alignment.Center) {
                // Only the exact string "OPEN" gets green styling; every other session, such as
                // "CLOSE", gets the orange styling.
                val isOpen = bid.session == "OPEN"

                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = Color(if (isOpen) 0xFFE8F5E9 else 0xFFFFF3E0),
                    border = BorderStroke(
                        1.dp,
                        Color(if (isOpen) 0xFF4CAF50 else 0xFFFFA500).copy(alpha = 0.3f)
                    )
                ) {
                    SessionLabel(bid)
                }
            }

            // clickable comes before border and after size, so the whole 32dp square responds to a
            // tap and calls onDelete.
            Surface(
                modifier = Modifier
                    .size(32.dp)
                    .clickable { onDelete() }
                    .border(1.dp, PrimaryRed.copy(alpha = 0.15f), RoundedCornerShape(8.dp)),
                shape = RoundedCornerShape(8.dp),
                color = PrimaryRed.copy(alpha = 0.08f)
            ) {
                DeleteIcon()
            }
        }
    }
}

/**
 * Uses the same exact "OPEN" test as BidRow, so the text colour matches the pill it sits in.
 */
@Composable
fun SessionLabel(bid: BidEntry) {
    Text(
        text = bid.session,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = Color(if (bid.session == "OPEN") 0xFF2E7D32 else 0xFFE65100),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun DeleteIcon() {
    Box(contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Delete, contentDescription = "Delete", modifier = Modifier.size(18.dp), tint = PrimaryRed)
    }
}

@Composable
fun NoBidsPlaceholder() {
    // Only the bottom corners are rounded, to close the card under BidsTableHeader when the list
    // is empty.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(bottomEnd = 14.dp, bottomStart = 14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        NoBidsMessage()
    }
}

@Composable
fun NoBidsMessage() {
    Text(
        text = "No bids added",
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = Color.Gray,
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows the totals computed by the caller, not its own, and hands the click straight to onSubmit;
 * any balance check belongs to the caller.
 */
@Composable
fun BottomBidBar(
    totalBids: Int,
    totalPoints: Int,
    isLoading: Boolean,
    onSubmit: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 16.dp
    ) {
        // SpaceBetween places the bid count at the left, the points in the middle and the button
        // at the right.
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "$totalBids",
                    color = PrimaryRed,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("BIDS", color = Color.Gray, fontSize = 14.sp)
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "$totalPoints",
                    color = PrimaryRed,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("POINTS", color = Color.Gray, fontSize = 14.sp)
            }

            // Disabling the button during Loading stops a second submission before the first one
            // finishes.
            Button(
                onClick = onSubmit,
                modifier = Modifier
                    .height(50.dp)
                    .padding(horizontal = 10.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp)
            ) {
                SubmitButtonLabel(isLoading)
            }
        }
    }
}

@Composable
fun SubmitButtonLabel(isLoading: Boolean) {
    // A white spinner replaces the label while the bids are being sent.
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        Text("SUBMIT", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
    }
}

/**
 * The selected state is drawn as a filled dark blue button with white text, and the unselected
 * state as a white button with a dark blue border and text; the caller's modifier comes first, so
 * its size or weight applies before the fixed 45dp height.
 */
@Composable
fun SessionButton(label: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Surface(
        modifier = modifier.height(45.dp).clickable { onClick() },
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) Color(0xFF1A237E) else Color.White,
        border = BorderStroke(1.dp, Color(0xFF1A237E))
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(label, color = if (isSelected) Color.White else Color(0xFF1A237E), fontWeight = FontWeight.Bold)
        }
    }
}
