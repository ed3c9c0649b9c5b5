package com.talranor.ratanmatka.ui.screens

import androidx.compose.runtime.Composable
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

// The 120 panas with three different digits, each written in ascending order with 0 counted as
// the highest digit (10), e.g. "123", "190", "890".
val validSinglePanaNumbers = (1..10).flatMap { a -> (a + 1..10).flatMap { b -> (b + 1..10).map { c -> listOf(a, b, c) } } }
    .map { pana -> pana.joinToString("") { (it % 10).toString() } }

/**
 * Single Pana screen: the Triple Pana form and pending list with the single pana numbers.
 */
@Composable
fun SinglePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    biddingViewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // This reuses the Triple Pana form with only the title and the allowed numbers changed. For
    // example, digits 1, 9 and 10 produce "190", one of the 120 entries.
    TriplePanaScreen(gameName, sessionStatus, phoneNumber, biddingViewModel, walletViewModel, onBack, "Single Pana", validSinglePanaNumbers)
}
