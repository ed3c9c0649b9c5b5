/*
 * Shows SpDpTpScreen for one navigation entry, built the same way as OddEvenDestination. It reads
 * the game name, session status and phone number from the entry's arguments and creates the
 * bidding and wallet ViewModels through ViewModelFactory. It hands these to the screen with a
 * callback that pops the back stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.SpDpTpScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class SpDpTpDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // orEmpty turns a missing argument into an empty string, so the screen never receives
        // null.
        val gameName = backStackEntry.arguments?.getString("gameName").orEmpty()
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus").orEmpty()
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber").orEmpty()

        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository)
        )
        // viewModel() keeps each instance in the current ViewModelStoreOwner, so recomposition
        // reuses it instead of creating a new one.
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        // The trailing Unit discards popBackStack's Boolean, so onBack fits a () -> Unit
        // parameter.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        // The route's sessionStatus argument is passed on to the screen.
        SpDpTpScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = onBack
        )
    }
}
