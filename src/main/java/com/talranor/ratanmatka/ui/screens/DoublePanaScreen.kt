package com.talranor.ratanmatka.ui.screens

import androidx.compose.runtime.Composable
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

// The 90 panas with exactly two equal digits, each written in ascending order with 0 counted as
// the highest digit (10), e.g. "100", "112", "550".
val validDoublePanaNumbers = (1..10).flatMap { a -> (a..10).flatMap { b -> (b..10).map { c -> listOf(a, b, c) } } }
    .filter { it.toSet().size == 2 }
    .map { pana -> pana.joinToString("") { (it % 10).toString() } }

/**
 * Double Pana screen: the Triple Pana form and pending list with the double pana numbers.
 */
@Composable
fun DoublePanaScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    biddingViewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // All bidding behaviour comes from TriplePanaScreen. This only adds the "Double Pana" label
    // and validDoublePanaNumbers, passed positionally after onBack, so the argument order must
    // match.
    TriplePanaScreen(gameName, sessionStatus, phoneNumber, biddingViewModel, walletViewModel, onBack, "Double Pana", validDoublePanaNumbers)
}
