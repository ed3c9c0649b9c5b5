/*
 * Collects Half Sangam B bids, each a close pana paired with an open digit plus a points amount,
 * and queues them through BiddingViewModel.addBid. The pending list, the bidding state and the
 * wallet balance are read from the two view models' flows. The entered text lives in local state.
 * The bottom bar checks the queued total against the balance before calling submitBids. A Success
 * state resets the inputs, clears the queue and reloads the balance, while an Error state shows a
 * toast. The smaller composables below build the input rows, the button, the hint card and each
 * bid row.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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

@Composable
fun HalfSangamBScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // These fields are held with remember rather than rememberSaveable, so they survive
    // recomposition but reset when the activity is recreated.
    var closePana by remember { mutableStateOf("") }
    var openDigit by remember { mutableStateOf("") }
    var points by remember { mutableStateOf("") }
    val pendingBids by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition and loads the balance
    // shown in the app bar and used by the submit check.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Restarts only when biddingState changes to an unequal value, so the same state arriving
    // twice in a row does not repeat the dialog or the toast.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                // On success the inputs and the queue are cleared, and the balance is fetched
                // again so the app bar and the next submit check use the server's current figure.
                showSuccessDialog = true
                closePana = ""
                openDigit = ""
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
        topBar = { BidAppBar(gameName, "HALF SANGAM B", walletBalance, onBack) },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Shown only while bids are queued. totalPoints treats unparsable points as 0 and
                // truncates the sum, so "10" and "2.5" display as 12.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading
                ) {
                    // Wallet Validation
                    val currentBalance = walletBalance.toDoubleOrNull() ?: 0.0
                    // Compared as an unrounded Double. If the balance text does not parse, it
                    // counts as 0.0, which blocks any positive total. For example, a balance of
                    // "50" with bids of 30 and 25 gives 55 > 50, so only the toast appears.
                    val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    if (totalBidAmount > currentBalance) {
                        Toast.makeText(
                            context,
                            "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$currentBalance",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // Reached when the total is at most the balance, so a total exactly equal
                        // to the balance is submitted.
                        viewModel.submitBids(phoneNumber, gameName)
                    }
                }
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
                PanaInputRow(
                    first = closePana,
                    onFirstChange = { closePana = it },
                    second = openDigit,
                    onSecondChange = { openDigit = it }
                )
            }
            item { PointsInputRow(points = points, onPointsChange = { points = it }) }
            item {
                SubmitRow {
                    // Stored as "pana-digit": close pana first, then open digit, e.g. "123-4".
                    val bidDigit = "$closePana-$openDigit"
                    // closePana must match an entry of allPanaNumbers exactly, and openDigit must
                    // be a single character from 0 to 9. With "123" and "4" the check passes and
                    // the bid becomes "123-4". An input of "4 " fails because its length is 2.
                    // Points are only checked for being blank, so any non-empty text is queued as
                    // entered.
                    if (closePana !in allPanaNumbers || openDigit.length != 1 || openDigit[0] !in '0'..'9') {
                        Toast.makeText(context, "Enter Panna & Digit", Toast.LENGTH_SHORT).show()
                    } else if (points.isBlank()) {
                        Toast.makeText(context, "Enter Points", Toast.LENGTH_SHORT).show()
                    } else {
                        // Queued with session "OPEN" and the type label "Half Sangam B". The
                        // fields are cleared only after addBid, so a rejected entry keeps the
                        // user's text for correction.
                        viewModel.addBid(bidDigit, points, "OPEN", "Half Sangam B")
                        closePana = ""
                        openDigit = ""
                        points = ""
                    }
                }
            }
            item { InfoCard() }
            // Exactly one of these branches adds items: the empty message or one row per pending
            // bid.
            if (pendingBids.isEmpty()) {
                item { EmptyBidsMessage() }
            } else {
                // The item itself is ignored. BidItemRow reads the entry back by index from the
                // same list, so index stays within bounds.
                itemsIndexed(pendingBids) { index, _ ->
                    BidItemRow(pendingBids, index, viewModel)
                }
            }
        }
    }

    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

/**
 * Two equal-width fields, each with weight 1f. The default labels match this screen's close-pana
 * and open-digit order, and callers can pass other labels.
 */
@Composable
fun PanaInputRow(
    first: String,
    onFirstChange: (String) -> Unit,
    second: String,
    onSecondChange: (String) -> Unit,
    firstLabel: String = "Close Pana",
    secondLabel: String = "Open Digit"
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        SangamField(firstLabel, first, onFirstChange, Modifier.weight(1f))
        SangamField(secondLabel, second, onSecondChange, Modifier.weight(1f))
    }
}

@Composable
fun PointsInputRow(points: String, onPointsChange: (String) -> Unit) {
    // Uses the same styled field as the pana row, but stretched across the full width.
    SangamField("Enter Points", points, onPointsChange, Modifier.fillMaxWidth())
}

@Composable
private fun SangamField(label: String, value: String, onValueChange: (String) -> Unit, modifier: Modifier) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier.padding(bottom = 8.dp),
        singleLine = true,
        shape = RoundedCornerShape(8.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            focusedBorderColor = PrimaryRed,
            unfocusedBorderColor = Color.LightGray,
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}

@Composable
fun SubmitRow(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
    ) { Text("ADD BID", color = Color.White, fontWeight = FontWeight.Bold) }
}

@Composable
fun InfoCard() {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        shape = RoundedCornerShape(12.dp),
        color = PrimaryRed.copy(alpha = 0.08f)
    ) {
        Text(
            text = "Half Sangam B: close pana with open digit, e.g. 123-4",
            modifier = Modifier.padding(12.dp),
            color = Color(0xFF4A4D5E),
            fontSize = 13.sp
        )
    }
}

@Composable
fun BidItemRow(pendingBids: List<BidEntry>, index: Int, viewModel: BiddingViewModel) {
    BidRow(pendingBids[index], RemoveBidAction(viewModel, index))
}
