/*
 * Builds the Compose screen for entering Half Sangam A bids, each made of an open pana, a single
 * close digit and a points amount. The inputs live in local state, are checked when ADD BID is
 * pressed, and are handed to BiddingViewModel.addBid as one "pana-digit" string. The view model's
 * pendingBids list then drives both the table of rows and the bottom submit bar. Submitting
 * compares the summed points with the wallet balance before calling submitBids, and an effect
 * keyed on biddingState reacts to the outcome. The header and the rows share column weights so the
 * table lines up.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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

// ── Valid Pana Numbers ───────────────────────────────────────────────────────
val allPanaNumbers = validSinglePanaNumbers + validDoublePanaNumbers + validTriplePanaNumbers

// ── Main Screen ───────────────────────────────────────────────────────────────
@Composable
fun HalfSangamAScreen(
    gameName      : String,
    sessionStatus : String,
    phoneNumber   : String,
    viewModel     : BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack        : () -> Unit
) {
    // The three inputs are plain remembered state, so they survive recomposition but not activity
    // recreation; the Success branch below resets all three.
    var openPana   by remember { mutableStateOf("") }   // user types pana directly
    var closeDigit by remember { mutableStateOf("") }   // user types single digit
    var points     by remember { mutableStateOf("") }

    // collectAsState recomposes the screen whenever the view model publishes a new bid list or
    // bidding state.
    val pendingBids  by viewModel.pendingBids.collectAsState()
    val biddingState by viewModel.biddingState.collectAsState()
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // This reruns only when biddingState changes to an unequal value. Success clears the form and
    // the pending list, then refetches the balance so the top bar shows the amount after
    // deduction.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                openPana = ""
                closeDigit = ""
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
                gameName     = gameName,
                subtitle     = "HALF SANGAM A",
                balance      = walletBalance,
                onBack       = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // The bar exists only while at least one bid is pending. Points are parsed as
                // doubles, with unparsable values counted as 0, and the total is truncated: "10"
                // and "25.5" give 35.5, shown as 35.
                BottomBidBar(
                    totalBids   = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading   = biddingState is BiddingState.Loading,
                    onSubmit    = {
                        val currentBalance = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                        if (totalBidAmount > currentBalance) {
                            // A balance string that does not parse counts as 0.0, so any positive
                            // total is refused here. For example, a balance of "100" with bids of
                            // 60 and 50 needs 110, which exceeds 100 and shows this toast instead
                            // of submitting.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$currentBalance", Toast.LENGTH_LONG).show()
                        } else {
                            viewModel.submitBids(phoneNumber, gameName)
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier            = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F6FA)),
            contentPadding      = PaddingValues(16.dp)
        ) {
            // Each form part is its own lazy item, so the inputs, the button and the bid list
            // scroll together in one column.
            item {
                HalfSangamAInputRow(
                    openPana       = openPana,
                    onOpenPanaChange = { openPana = it },
                    closeDigit     = closeDigit,
                    onCloseDigitChange = { closeDigit = it }
                )
            }
            item { PointsInputRow(points = points, onPointsChange = { points = it }) }
            item {
                HalfSangamAAddBidButton(
                    context       = context,
                    viewModel     = viewModel,
                    openPana    = openPana,
                    closeDigit  = closeDigit,
                    points        = points,
                )
            }
            item { HalfSangamHeader() }
            // With no pending bids a single message item replaces the table body. Otherwise each
            // bid gets a row keyed by its list position, and that position is what the delete
            // action receives.
            if (pendingBids.isEmpty()) { item { EmptyBidsMessage() } }
            else {
                itemsIndexed(pendingBids) { index, bid ->
                    HalfSangamBidItem(index = index, bid = bid, viewModel = viewModel)
                }
            }
        }
    }

    // The dialog sits outside the Scaffold and stays open until dismissed, which resets the flag
    // set by the Success branch.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

@Composable
fun HalfSangamBidRow(bid: BidEntry, onDelete: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Bid digit is stored as "pana-digit"
            val parts = bid.digit.split("-")
            // getOrNull guards against strings without a dash. "123-4" gives pana "123" and digit
            // "4", while "123" alone gives digit "".
            val pana = parts.getOrNull(0) ?: ""
            val digit = parts.getOrNull(1) ?: ""
            Text(text = pana, modifier = Modifier.weight(3f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(text = digit, modifier = Modifier.weight(2f), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(text = "₹${bid.points}", modifier = Modifier.weight(2f), fontSize = 14.sp, fontWeight = FontWeight.W600, textAlign = TextAlign.Center)
            // The fixed 32dp button width is what the header's trailing spacer reserves.
            IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) { HalfSangamDeleteIcon() }
        }
    }
}

@Composable
fun HalfSangamAInputRow(openPana: String, onOpenPanaChange: (String) -> Unit, closeDigit: String, onCloseDigitChange: (String) -> Unit) {
    // Only the labels are specific to variant A; the open field takes a pana and the close field
    // takes a digit.
    PanaInputRow(openPana, onOpenPanaChange, closeDigit, onCloseDigitChange, "Open Pana", "Close Digit")
}

@Composable
fun HalfSangamAAddBidButton(context: Context, viewModel: BiddingViewModel, openPana: String, closeDigit: String, points: String) {
    Button(
        onClick = {
            // Empty or non-numeric points become 0, so they fail the minimum check.
            if (openPana !in allPanaNumbers) {
                // The checks run in order, and only the first one that fails shows its toast. A
                // pana passes only if it appears in the combined single, double and triple list.
                Toast.makeText(context, "Invalid Pana", Toast.LENGTH_SHORT).show()
            } else if (closeDigit.length != 1 || closeDigit[0] !in '0'..'9') {
                // Exactly one character in '0'..'9' passes: "5" is accepted, while "05", "" and
                // "a" are rejected.
                Toast.makeText(context, "Enter single digit 0-9", Toast.LENGTH_SHORT).show()
            } else if ((points.toIntOrNull() ?: 0) < 10) {
                Toast.makeText(context, "Minimum points ₹10", Toast.LENGTH_SHORT).show()
            } else {
                // An open pana of "123", a close digit of "4" and 50 points are stored as digit
                // "123-4", which is the format HalfSangamBidRow splits back apart.
                viewModel.addBid("$openPana-$closeDigit", points, "OPEN", "Half Sangam A")
            }
        },
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
    ) { Text("ADD BID", color = Color.White, fontWeight = FontWeight.Bold) }
    // The spacer belongs to the same lazy item as the button, giving fixed space before the
    // header.
    Spacer(Modifier.height(18.dp))
}

@Composable
fun HalfSangamHeader(first: String = "Pana", second: String = "Digit") {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp),
        color = Color(0xFF1A237E).copy(alpha = 0.06f), border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
        // Same 3:2:2 weights and 32dp delete slot as HalfSangamBidRow, so the columns line up.
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = first, modifier = Modifier.weight(3f), fontSize = 13.sp, fontWeight = FontWeight.W600)
            Text(text = second, modifier = Modifier.weight(2f), fontSize = 13.sp, fontWeight = FontWeight.W600, textAlign = TextAlign.Center)
            Text(text = "Points", modifier = Modifier.weight(2f), fontSize = 13.sp, fontWeight = FontWeight.W600, textAlign = TextAlign.Center)
            // The spacer stands in for the delete button so the Points column stays aligned with
            // the rows.
            Spacer(Modifier.width(32.dp))
        }
    }
}

@Composable
fun HalfSangamBidItem(index: Int, bid: BidEntry, viewModel: BiddingViewModel) {
    // The row's delete callback comes from RemoveBidAction, built from the view model and this
    // row's index.
    HalfSangamBidRow(bid, onDelete = RemoveBidAction(viewModel, index))
}

@Composable
fun HalfSangamDeleteIcon() {
    // The content description gives screen readers a label for the icon-only button.
    Icon(Icons.Default.Delete, contentDescription = "Delete", tint = PrimaryRed)
}
