/*
 * Renders the right-digit bidding screen for one game and phone number, both read from the back
 * stack entry with an empty-string fallback. Bidding goes through a view model built on the game
 * repository, and wallet data goes through one built on the API service. Back simply pops this
 * entry.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.RightDigitScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Only the navigation controller is needed, because popping back is the only outgoing action.
 */
internal class RightDigitDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // Both view models come from the same factory type, which is given a different dependency
        // for each. They are kept across recompositions of this entry.
        val biddingViewModel: BiddingViewModel = viewModel<BiddingViewModel>(factory = ViewModelFactory(RetrofitClient.gameRepository))
        val walletViewModel: WalletViewModel = viewModel<WalletViewModel>(factory = ViewModelFactory(RetrofitClient.apiService))
        RightDigitScreen(
            gameName = gameName,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
