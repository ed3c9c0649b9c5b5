/*
 * Builds the Full Sangam bid screen, where a user enters an open pana, a close pana and points,
 * queues bids in BiddingViewModel's pending list, and submits them all at once. The typed text
 * lives in FullSangamScreen and reaches PlaceBidRow as getter and setter lambdas. Each bid is
 * checked when it is added, and at submit time the total is checked against the wallet balance.
 * The submit result comes back through biddingState: Success clears the inputs and the list, shows
 * a dialog and refetches the balance, while Error shows a toast.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BidEntry
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun FullSangamScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // Inputs are raw strings and are checked only when PLACE BID is pressed, never while typing.
    var openPana by remember { mutableStateOf("") }
    var closePana by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    
    // Each collected flow recomposes the screen on change, so the bottom bar and bid list follow
    // the view model's lists directly.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Fetch wallet balance on screen enter
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Set true only by the Success branch below and reset only by the dialog's onDismiss.
    var showSuccessDialog by remember { mutableStateOf(false) }

    // The effect restarts only when biddingState changes to a value that is not equal to the
    // current key, so it handles each distinct state once.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                openPana = ""
                closePana = ""
                points = ""
                // Emptying the pending list also hides the bottom bar, which is drawn only while
                // the list has bids.
                viewModel.clearBids()
                // Re-fetch wallet balance after success
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                // An error only shows a toast, so the pending bids and any typed input stay for a
                // retry.
                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                subtitle = "FULL SANGAM",
                balance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Example: pending points "10", "25.5" and "x" sum to 35.5, with "x" counted as 0,
                // and show as 35 because toInt truncates.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        if (totalBidAmount > balance) {
                            // The unrounded sum is compared with the balance parsed as a double. A
                            // balance that fails to parse counts as 0.0, so any positive total
                            // ends up here. Example: with a balance of "30" and bids of 10 and 25,
                            // the total 35 exceeds 30 and the toast is shown.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance", Toast.LENGTH_LONG).show()
                        } else {
                            // The outcome arrives later through biddingState and is handled by the
                            // effect above, not here.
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
            // Open and close pana
            item {
                // Each field gets a setter lambda that writes straight back into the screen's
                // state.
                PanaInputRow(openPana, { openPana = it }, closePana, { closePana = it }, "Open Pana", "Close Pana")
            }

            // Points
            item {
                PointsInputRow(points = points, onPointsChange = { points = it })
            }

            // Place Bid button
            item {
                // Getters let the click handler read the state at the moment of the press, and the
                // setters let it clear the fields after a successful add.
                PlaceBidRow(
                    context = context,
                    viewModel = viewModel,
                    openPanaState = { openPana },
                    closePanaState = { closePana },
                    pointsState = { points },
                    setOpenPana = { openPana = it },
                    setClosePana = { closePana = it },
                    setPoints = { points = it }
                )
            }

            // Table header
            item { FullSangamHeader() }

            // Pending bids
            if (pendingBids.isEmpty()) {
                item {
                    // The empty message is shown as one item in place of the bid rows.
                    EmptyBidsMessage()
                }
            } else {
                // The index is ignored, and each row receives the BidEntry itself.
                itemsIndexed(pendingBids) { _, bid ->
                    BidRowItem(bid = bid, viewModel = viewModel)
                }
            }
        }
    }

    // The dialog appears after a successful submission and stays until it is dismissed.
    if (showSuccessDialog) {
        BidSuccessDialog(
            onDismiss = { showSuccessDialog = false }
        )
    }
}

/**
 * Checks the open pana, then the close pana, then the points, and toasts only the first failure.
 * For example, if both panas are invalid, only "Invalid Open Pana" appears.
 */
@Composable
fun PlaceBidRow(
    context: Context,
    viewModel: BiddingViewModel,
    openPanaState: () -> String,
    closePanaState: () -> String,
    pointsState: () -> String,
    setOpenPana: (String) -> Unit,
    setClosePana: (String) -> Unit,
    setPoints: (String) -> Unit
) {
    Button(
        onClick = {
            val openPana = openPanaState()
            val closePana = closePanaState()
            val points = pointsState()
            // Empty or non-numeric points become 0, so they fail the minimum check.
            if (openPana !in allPanaNumbers) {
                // Membership in allPanaNumbers uses exact string comparison, so the text must
                // match an entry character for character.
                Toast.makeText(context, "Invalid Open Pana", Toast.LENGTH_SHORT).show()
            } else if (closePana !in allPanaNumbers) {
                Toast.makeText(context, "Invalid Close Pana", Toast.LENGTH_SHORT).show()
            } else if ((points.toIntOrNull() ?: 0) < 10) {
                // "10" passes, while "9" and "abc" fail. "10.5" also fails because toIntOrNull
                // rejects decimals.
                Toast.makeText(context, "Minimum points ₹10", Toast.LENGTH_SHORT).show()
            } else {
                // The bid is stored as the two panas joined by a hyphen, for example "123-456",
                // with the session always "OPEN" and the type "Full Sangam".
                viewModel.addBid("$openPana-$closePana", points, "OPEN", "Full Sangam")
                // Cleared only after a bid is added, so a rejected entry keeps what was typed.
                setOpenPana("")
                setClosePana("")
                setPoints("")
            }
        },
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
    ) { Text("PLACE BID", color = Color.White, fontWeight = FontWeight.Bold) }
}

@Composable
fun FullSangamHeader() {
    // Reuses the Half Sangam header with both column labels set to panas.
    HalfSangamHeader("Open Pana", "Close Pana")
}

/**
 * Removal works by value, and indexOf reads the pending list at the moment of the click.
 */
@Composable
fun BidRowItem(bid: BidEntry, viewModel: BiddingViewModel) {
    // No index is passed in, so the row looks its bid up in the current pending list.
    HalfSangamBidRow(bid) { viewModel.removeBid(viewModel.pendingBids.value.indexOf(bid)) }
}
