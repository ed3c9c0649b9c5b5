/*
 * Shows the odd-even bidding screen for one navigation entry. It reads the game name, session
 * status and phone number from the entry's arguments, gets a BiddingViewModel and a
 * WalletViewModel through ViewModelFactory, and passes them to OddEvenScreen with a back callback.
 * The NavHostController is used only to pop the back stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.OddEvenScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class OddEvenDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Extract arguments
        val gameName = backStackEntry.arguments?.getString("gameName").orEmpty()
        // A missing argument becomes an empty string rather than null, so the screen always gets
        // non-null text.
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus").orEmpty()
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber").orEmpty()

        // Initialize ViewModels
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository)
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        // popBackStack returns a Boolean; the trailing Unit makes this a () -> Unit, and remember
        // keeps one lambda across recompositions until navController changes.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // sessionStatus from the route is handed to the screen as is.
        OddEvenScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = onBack
        )
    }
}
