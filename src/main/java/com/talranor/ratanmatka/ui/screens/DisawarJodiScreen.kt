/*
 * Renders a screen for building two-digit Jodi bids, keeping them in the bidding view model's
 * pending list and submitting them once the wallet balance covers their total. Typed digits and
 * points are checked locally, and valid entries are added through addBid. The pending list then
 * flows back into the bids table and the bottom bar. Submitting changes biddingState, which a
 * keyed effect watches: on success it clears the inputs and the pending list and reloads the
 * balance, and on error it shows a toast. The balance is loaded once when the screen first
 * composes, so the app bar shows it before any bid.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel

@Composable
fun DisawarJodiScreen(
    gameName: String, 
    phoneNumber: String, 
    viewModel: BiddingViewModel,
    walletViewModel: com.talranor.ratanmatka.viewmodel.WalletViewModel,
    onBack: () -> Unit
) {
    // Raw text of the Jodi field; it is kept as a string so that leading zeros such as "07"
    // survive until validation.
    var digit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    
    // Collected flows recompose the screen whenever the view models publish a new pending list,
    // bidding state or balance string.
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current
    
    // Set only by a successful submission and cleared only by the dialog's dismiss callback.
    var showSuccessDialog by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Keyed on biddingState, so the block runs again only when the state value changes; a Loading
    // state does nothing here.
    LaunchedEffect(biddingState) {
        if (biddingState is BiddingState.Success) {
            showSuccessDialog = true
            digit = ""
            points = ""
            // Clearing the pending list hides the bottom bar and brings back the empty-table
            // message.
            viewModel.clearBids()
            // The balance is reloaded after a successful submission so the app bar shows the
            // amount left after the deduction.
            walletViewModel.fetchWalletBalance(phoneNumber)
        } else if (biddingState is BiddingState.Error) {
            Toast.makeText(context, (biddingState as BiddingState.Error).message, Toast.LENGTH_SHORT).show()
        }
    }

    Scaffold(
        topBar = { BidAppBar(gameName, "JODI (DISAWAR)", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The displayed total is truncated after summing: with points "50" and "25.5" it
                // shows 75. Any value that fails to parse counts as 0.
                BottomBidBar(
                    pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = { 
                        val balance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        
                        // Only submit when the wallet covers all pending bids
                        if (totalBidAmount > balance) {
                            // The check uses the untruncated sum, so a 75.5 total against a
                            // balance of 75 is refused even though the bar shows 75.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balance", Toast.LENGTH_LONG).show()
                        } else {
                            // The bids are sent from the view model's own pending list; this
                            // screen only passes the caller's phone number and game name.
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
                // The length cap lets any two characters through, such as "a1". The digit check
                // happens in validate, not while typing.
                OutlinedTextField(
                    value = digit,
                    onValueChange = { if (it.length <= 2) digit = it },
                    label = { Text("Enter Jodi (00-99)") },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedBorderColor = PrimaryRed,
                        unfocusedBorderColor = Color.LightGray,
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number)
                )
            }
            
            item {
                // Points are not limited while typing; the minimum is enforced only when a bid is
                // added.
                OutlinedTextField(
                    value = points,
                    onValueChange = { points = it },
                    label = { Text("Enter Points (min 10)") },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedBorderColor = PrimaryRed,
                        unfocusedBorderColor = Color.LightGray,
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number)
                )
            }
            
            item {
                // Returns false after showing a toast for the first failing rule, so only one
                // message appears per tap.
                val validate = { 
                    if (digit.length != 2 || !digit.all { it.isDigit() }) {
                        Toast.makeText(context, "Please enter two digits 00-99", Toast.LENGTH_SHORT).show()
                        false
                    } else if ((points.toIntOrNull() ?: 0) < 10) {
                        Toast.makeText(context, "Points must be at least 10", Toast.LENGTH_SHORT).show()
                        false
                    } else {
                        true
                    }
                }

                // Both buttons add the same pending "Jodi" bid with the same digits and points.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The digit and points fields are not cleared after a bid is added, so
                    // repeated taps add duplicate pending entries.
                    Button(
                        onClick = { 
                            if (validate()) viewModel.addBid(digit, points, "", "Jodi") 
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = PrimaryRed),
                        shape = RoundedCornerShape(8.dp),
                        border = ButtonDefaults.outlinedButtonBorder.copy(width = 1.dp, brush = androidx.compose.ui.graphics.SolidColor(PrimaryRed))
                    ) { Text("ALL DINDAWAR") }
                    Button(
                        onClick = { 
                            if (validate()) viewModel.addBid(digit, points, "", "Jodi") 
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = PrimaryRed),
                        shape = RoundedCornerShape(8.dp),
                        border = ButtonDefaults.outlinedButtonBorder.copy(width = 1.dp, brush = androidx.compose.ui.graphics.SolidColor(PrimaryRed))
                    ) { Text("ALL PANAWAR") }
                }
            }

            item {
                BidsTableHeader()
            }

            // The placeholder row replaces the table rows rather than following them, so the
            // header always stays visible.
            if (pendingBids.isEmpty()) {
                item {
                    Text("No bids added.", modifier = Modifier.padding(32.dp), color = Color.Gray)
                }
            } else {
                // Each row deletes by its index in the pending list.
                itemsIndexed(
                    pendingBids
                ) { index, bid ->
                    BidRow(bid) { viewModel.removeBid(index) }
                }
            }
        }
    }
    
    // The dialog is drawn outside the Scaffold so it appears over the whole screen, including the
    // bars.
    if (showSuccessDialog) {
        BidSuccessDialog({ showSuccessDialog = false })
    }
}
