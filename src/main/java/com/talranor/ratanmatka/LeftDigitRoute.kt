/*
 * Hosts the left-digit betting screen for one navigation destination. It reads the phone number
 * and game name from the back-stack arguments and gets a bidding view model built on the game
 * repository and a wallet view model built on the API service. It passes all of these to
 * LeftDigitScreen with a back action that pops this destination.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.LeftDigitScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class LeftDigitRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Absent arguments become empty strings rather than null.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        // Both view models are scoped to this back-stack entry, so they survive recomposition but
        // a fresh navigation to this route gets new instances.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository)
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        LeftDigitScreen(
            gameName = gameName,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
