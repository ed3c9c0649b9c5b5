/*
 * Builds a screen for betting on one digit, 0 to 9, with a points amount, and sends the pending
 * bids for submission. Local digit and points text is checked, then handed to BiddingViewModel,
 * which holds the pending list. Its biddingState flow drives the success and error handling. The
 * wallet balance from WalletViewModel is fetched when the screen opens and again after a
 * successful submit. Submission is allowed only when the summed points do not exceed that balance.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun RightDigitScreen(
    gameName: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // These strings live in remember, so they survive recomposition but not a configuration
    // change. Only the filters at 115 and 118 and the add and clear actions change them.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition, giving the top bar an
    // initial balance.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Restarts whenever biddingState changes. On Success it empties the pending list and refetches
    // the balance, so the bar shows the deducted amount. On Error it only shows a toast and keeps
    // the bids for a retry.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                digit = ""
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
                gameName,
                "RIGHT DIGIT",
                walletBalance,
                onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The total adds each bid's points as Double, counts non-numeric text as 0, then
                // truncates. For example, "10" and "25" show 35. The bar is hidden while the list
                // is empty.
                BottomBidBar(
                    pendingBids.size,
                    pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = { 
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val required = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (required > balance) {
                            // The balance string is parsed the same way, and unreadable text
                            // counts as 0, so any positive total is then refused. For example, a
                            // balance of "50" against bids of 30 and 25 shows "Required: ₹55.0,
                            // Available: ₹50.0".
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$required, Available: ₹$balance", Toast.LENGTH_LONG).show()
                        } else {
                            // Reached only when the total fits the balance. The outcome comes back
                            // through biddingState and the effect above.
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
                // all() is true on an empty string, so deleting the character is still accepted.
                // With the one-character cap in DigitInputItem, digit is either empty or a single
                // digit.
                DigitInputItem(digit, { input -> if (input.all { it.isDigit() }) digit = input })
            }
            item {
                // Digits only, with no length cap. A value too large for Int makes toIntOrNull
                // return null, so it is refused below as missing points.
                PointsInputItem(points, { input -> if (input.all { it.isDigit() }) points = input })
            }
            item {
                // A digit outside 0-9 or missing points is refused with a toast; otherwise the
                // fields are cleared right after the entry is passed to the view model.
                BidActionsItem(
                    onAddBid = { 
                        if (digit.length != 1) {
                            Toast.makeText(context, "Please enter single digit 0-9", Toast.LENGTH_SHORT).show()
                        } else if ((points.toIntOrNull() ?: 0) <= 0) {
                            // Also reached for "0", "00" and overflowing input, since each
                            // resolves to 0 or less.
                            Toast.makeText(context, "Please enter points", Toast.LENGTH_SHORT).show()
                        } else {
                            // The fields are cleared after the call, which has already received
                            // their current values.
                            viewModel.addBid(digit, points, "", "Right Digit")
                            digit = ""
                            points = ""
                        }
                    },
                    onClear = { digit = ""; points = "" },
                    digit = digit,
                    points = points
                )
            }
            item {
                BidsTableHeader()
            }
            if (pendingBids.isEmpty()) {
                item {
                    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
                        androidx.compose.material3.Text("No bids added yet", color = Color.Gray, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
                    }
                }
            } else {
                // Rows have no key, so each is identified by position, and the delete lambda
                // passes the index captured at composition.
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid) { viewModel.removeBid(index) }
                }
            }
        }
    }

    // Shown outside the Scaffold so it draws over the screen. It stays up until dismissal resets
    // the flag, even after the success effect has finished.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = {
            showSuccessDialog = false
        })
    }
}

// The digit field; it holds at most one character, and the caller decides what else to keep.
@Composable
fun DigitInputItem(digit: String, onDigitChange: (String) -> Unit) {
    OutlinedTextField(
        value = digit,
        onValueChange = { if (it.length <= 1) onDigitChange(it) },
        label = { Text("Enter Single Digit (0-9)") },
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        shape = RoundedCornerShape(8.dp),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}

// Add and Clear buttons under the inputs; Clear is enabled only while a field holds text.
@Composable
fun BidActionsItem(onAddBid: () -> Unit, onClear: () -> Unit, digit: String, points: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons take weight 1f, so they split the row width evenly.
        Button(
            onClick = onAddBid,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
        ) { Text("ADD BID") }
        OutlinedButton(
            onClick = onClear,
            enabled = digit.isNotEmpty() || points.isNotEmpty(),
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp)
        ) { Text("CLEAR") }
    }
}
