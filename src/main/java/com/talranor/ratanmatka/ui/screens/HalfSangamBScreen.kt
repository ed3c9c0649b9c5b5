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
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Half Sangam B entry screen: collects bids into the view model's pending list, checks them
 * against the wallet balance, then submits them all in one call.
 */
@Composable
fun HalfSangamBScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    var closePana by remember { mutableStateOf("") }
    var openDigit by remember { mutableStateOf("") }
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

    // Runs again only when the state value changes. On success the inputs and pending list are
    // cleared and the balance is fetched again, since the submission has spent from it.
    LaunchedEffect(biddingState) {
        when (val state = biddingState) {
            is BiddingState.Success -> {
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
                BottomBidBar(
                    count = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isSubmitting = biddingState is BiddingState.Loading
                ) {
                    // Wallet Validation
                    val currentBalance = walletBalance.toDoubleOrNull() ?: 0.0
                    val totalBidAmount = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }
                    // Unparseable points count as 0 and an unparseable balance counts as 0, so any
                    // positive total is then blocked. A total equal to the balance is allowed.
                    if (totalBidAmount > currentBalance) {
                        Toast.makeText(
                            context,
                            "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$currentBalance",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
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
                    close = closePana,
                    onCloseChange = { closePana = it },
                    open = openDigit,
                    onOpenChange = { openDigit = it }
                )
            }
            item { PointsInputRow(points = points, onPointsChange = { points = it }) }
            item {
                SubmitRow {
                    // Only the combined length is checked, so any three characters pass, e.g.
                    // close "12" plus open "3" gives "123".
                    val entryPana = closePana + openDigit
                    if (entryPana.length != 3) {
                        Toast.makeText(context, "Enter Panna & Digit", Toast.LENGTH_SHORT).show()
                    } else if (points.isBlank()) {
                        Toast.makeText(context, "Enter Points", Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.addBid(points, entryPana, "HALF SANGAM")
                        // Inputs are cleared only after a bid is added, so a rejected entry keeps
                        // what the user typed.
                        closePana = ""
                        openDigit = ""
                        points = ""
                    }
                }
            }
            item { InfoCard() }
            // The placeholder and the bid rows are mutually exclusive, so an empty list never
            // shows both.
            if (pendingBids.isEmpty()) {
                item { EmptyBidsPlaceholder() }
            } else {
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
