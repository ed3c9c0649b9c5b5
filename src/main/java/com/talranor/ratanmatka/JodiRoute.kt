/*
 * Turns the Jodi navigation destination into its screen. It reads three string arguments from the
 * back-stack entry and gets bidding and wallet view models through the shared factory. It then
 * passes all of these to JodiScreen with a back action that pops the navigation stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.JodiScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

internal class JodiRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument becomes an empty string, so JodiScreen never receives null. These
        // keys must match the argument names declared for the route.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() keeps one instance per owner, so recomposition reuses this BiddingViewModel
        // instead of running the factory again.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository
            )
        )
        // The wallet model is built from the API service directly, while bidding goes through the
        // repository.
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        JodiScreen(
            gameName, sessionStatus, phoneNumber, biddingViewModel,
            walletViewModel
        ) { navController.popBackStack() }
    }
}
