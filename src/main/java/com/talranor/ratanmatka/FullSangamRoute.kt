/*
 * Wires the full sangam bidding destination: invoke reads three navigation arguments, gets bidding
 * and wallet view models from ViewModelFactory, and passes them to FullSangamScreen.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.FullSangamScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class FullSangamRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null arguments bundle or an absent key yields an empty string, so the screen never
        // receives null.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel reuses the instance held by the current ViewModelStoreOwner, so the factory
        // runs only when none exists yet.
        val biddingViewModel: BiddingViewModel =
            viewModel(factory = ViewModelFactory(RetrofitClient.gameRepository))
        val walletViewModel: WalletViewModel =
            viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // onBack is remembered per navController, keeping the same lambda across recompositions;
        // calling it pops the back stack.
        FullSangamScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
