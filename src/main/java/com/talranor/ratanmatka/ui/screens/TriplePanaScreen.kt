/*
 * Bid-entry screen for pana games. The user picks a session, types or picks a pana from a
 * suggestion list filtered by substring, enters points, and adds the bid to the view model's
 * pending list. The pending list shows as deletable rows, and a bottom bar totals it and submits
 * after a wallet-balance check. BiddingState drives the outcome: success resets the inputs, clears
 * the pending bids and refetches the balance, while an error shows a toast. The balance is fetched
 * once when the screen first appears.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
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
 * Default pana list, ten strings of three identical digits. It feeds both the suggestion list and
 * the exact-match check before a bid is added.
 */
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
    onBack: () -> Unit,
    // Single Pana and Double Pana use this screen with their own game type and pana list.
    gameType: String = "Triple Pana",
    validPanaNumbers: List<String> = validTriplePanaNumbers
) {
    // Held as a MutableState object rather than a delegated var, because TriplePanaItemContent
    // receives it and both reads and writes it.
    val panaDigit = remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    // Both flags are passed as state objects, so the item content can open and close its dropdowns
    // without callbacks.
    val isSessionDropdownExpanded = remember { mutableStateOf(false) }
    val isSuggestionsExpanded = remember { mutableStateOf(false) }
    
    // Substring match, so an empty entry keeps the whole list and "1" narrows the triple list to
    // "111"; recomputed only when panaDigit changes.
    val filteredSuggestions = remember(panaDigit.value) {
        validPanaNumbers.filter { it.contains(panaDigit.value) }
    }

    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val balance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Determine available sessions based on sessionStatus
    val availableSessions = remember(sessionStatus) {
        // Only the exact text "Open Session" offers OPEN. Any other status, including an empty
        // one, allows CLOSE only.
        if (sessionStatus == "Open Session") listOf("OPEN", "CLOSE") else listOf("CLOSE")
    }
    // Keyed on availableSessions, so a change of session status resets the selection to the first
    // allowed session.
    val selectedSession = remember(availableSessions) { 
        mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE") 
    }

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Restarts only when biddingState changes to an unequal value. On success, the typed pana and
    // points are cleared along with the pending bids, and the balance is refetched to show the
    // deduction.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                panaDigit.value = ""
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
                gameName = gameName,
                subtitle = gameType.uppercase(),
                balance = balance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Points that do not parse count as 0, and the sum is truncated. For example, "10"
                // and "2.5" give 12.5, which is shown as 12.
                val totalAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt()
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = totalAmount,
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val walletBalance = balance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > walletBalance) {
                            // The check compares the untruncated sum with the parsed balance. An
                            // unparseable balance counts as 0, so every positive total is blocked.
                            // A balance of "12" against bids totalling 12.5 is refused, even
                            // though the bar shows 12.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$walletBalance", Toast.LENGTH_LONG).show()
                        } else {
                            // The bids themselves are not passed here, because the view model
                            // holds the pending list that it submits.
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
                // Content is called with the TriplePanaItemContent instance as its receiver. Edits
                // made there to panaDigit recompose this screen and recompute filteredSuggestions.
                with(TriplePanaItemContent(
                    dropdownExpanded = isSessionDropdownExpanded, 
                    selectedSession = selectedSession, 
                    availableSessions = availableSessions, 
                    filteredSuggestions = filteredSuggestions, 
                    panaDigit = panaDigit, 
                    suggestionsExpanded = isSuggestionsExpanded,
                    label = gameType
                )) { Content() }
            }

            item {
                // Points stay a raw string here. The number keyboard does not stop other text, and
                // such text later counts as 0 in the totals.
                PointsInputItem(points = points, onPointsChange = { points = it })
            }

            item {
                SubmitItem(
                    onSubmit = {
                        if (panaDigit.value in validPanaNumbers && points.isNotEmpty()) {
                            // A bid is added only when the entry equals a list item exactly. With
                            // the triple list, "11" or "1111" is rejected, while "111" passes if
                            // points are non-empty.
                            viewModel.addBid(
                                session = selectedSession.value,
                                gameType = gameType,
                                digit = panaDigit.value,
                                points = points
                            )
                            // Only the pana and points are cleared, so the chosen session carries
                            // over to the next bid.
                            panaDigit.value = ""
                            points = ""
                        } else {
                            Toast.makeText(context, "Please enter a valid pana and points", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }

            item {
                BidsTableHeader()
            }

            if (pendingBids.isEmpty()) {
                item {
                    NoBidsPlaceholder()
                }
            } else {
                // Each delete removes by position. The index is the one captured when this row was
                // composed.
                itemsIndexed(pendingBids) { index, bid ->
                    PendingBidRow(
                        bid = bid,
                        onDelete = { viewModel.removeBid(index) }
                    )
                }
            }
        }
    }

    // The dialog sits outside the Scaffold. Dismissing it only hides it, because the success
    // handling already ran in the effect.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

@Composable
fun PointsInputItem(points: String, onPointsChange: (String) -> Unit) {
    // Same look as PointsEntryItem, for callers that hold the points as a value and a callback.
    Column {
        // Label styling matches the other entry fields on this screen.
        Text(text = "Enter Points", fontSize = 13.sp, color = Color(0xFF4A4D5E), fontWeight = FontWeight.W600, letterSpacing = 0.3.sp)
        Spacer(Modifier.height(8.dp))
        Surface(
            modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(12.dp)),
            shape = RoundedCornerShape(12.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Color(0xFFE2E4EC)),
        ) {
            // Every keystroke goes straight to the caller through onPointsChange. This field
            // neither filters nor stores anything itself.
            TextField(
                value = points,
                onValueChange = onPointsChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("0") },
                prefix = { Text("₹ ") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
        }
        Spacer(Modifier.height(18.dp))
    }
}

@Composable
fun SubmitItem(onSubmit: () -> Unit) {
    Column {
        // The button only forwards the click. Validation and clearing live in the caller's
        // onSubmit.
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
        ) { Text("ADD BID", color = Color.White, fontWeight = FontWeight.Bold) }
        // Same 18dp trailing gap as PointsInputItem, which keeps the list items evenly spaced.
        Spacer(Modifier.height(18.dp))
    }
}

/** A pending bid with its delete action; index is accepted for callers that pass it. */
@Composable
fun PendingBidRow(bid: BidEntry, index: Int = -1, onDelete: () -> Unit) {
    // Only the bid and the delete callback reach BidRow.
    BidRow(bid, onDelete)
}
