/*
 * Shows a bidding screen where the user adds single-digit bids tagged "Left Digit" and then
 * submits them together. The digit and points fields live in local Compose state, and AddBidButton
 * checks them before handing them to BiddingViewModel.addBid. The pending bids come from the view
 * model's flow and are listed with per-row remove actions. A bottom bar totals them and submits
 * only if the wallet balance covers the total. A LaunchedEffect watches the bidding state: success
 * resets the form and refreshes the balance, and an error shows a toast.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun LeftDigitScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // Both inputs stay as raw text; they are only checked when ADD BID is pressed.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Re-runs whenever biddingState changes, so each new Success or Error value is handled once.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                digit = ""
                points = ""
                // Pending bids are cleared after a successful submit so the bar disappears and the
                // same bids cannot be sent again.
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
        topBar = { BidAppBar(gameName, "LEFT DIGIT", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = {
                        val balanceVal = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > balanceVal) {
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balanceVal", Toast.LENGTH_LONG).show()
                        } else {
                            // Reached only when the total is at or below the balance; an exact
                            // match is allowed.
                            viewModel.submitBids(phoneNumber, gameName, true)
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
                DigitInputItem(digit) { digit = it }
            }
            item {
                PointsInputItem(points) { points = it }
            }
            item {
                AddBidButton(context, viewModel, digit, points)
            }
            item {
                BidsTableHeader()
            }
            // Shows a placeholder row instead of an empty list when nothing has been added yet.
            if (pendingBids.isEmpty()) {
                item { EmptyBidsMessage() }
            } else {
                // Each row's remove action is built from its list position, so removal targets the
                // entry by index.
                itemsIndexed(pendingBids) { index, entry ->
                    BidRow(entry, RemoveBidAction(viewModel, index))
                }
            }
        }
    }

    // The dialog sits outside the Scaffold so it draws over the whole screen; dismissing it only
    // resets the flag.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

// Adds the entry as a "Left Digit" bid; a digit outside 0-9 or missing points is refused with a
// toast.
@Composable
fun AddBidButton(context: Context, viewModel: BiddingViewModel, digit: String, points: String) {
    Button(
        onClick = {
            if (digit.length != 1 || !digit[0].isDigit()) {
                Toast.makeText(context, "Please enter single digit 0-9", Toast.LENGTH_SHORT).show()
            } else if ((points.toIntOrNull() ?: 0) <= 0) {
                Toast.makeText(context, "Please enter points", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.addBid(digit, points, "", "Left Digit")
            }
        },
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
    ) { Text("ADD BID") }
}

/**
 * Centered gray placeholder used by LeftDigitScreen while the pending list is empty.
 */
@Composable
fun EmptyBidsMessage() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        Text("No bids added yet", color = Color.Gray)
    }
}
