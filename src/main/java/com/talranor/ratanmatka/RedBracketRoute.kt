/*
 * Builds the red-bracket betting destination. It reads gameName, sessionStatus and phoneNumber
 * from the back-stack entry and passes them to RedBracketScreen, together with a BiddingViewModel
 * over RetrofitClient.gameRepository, a WalletViewModel over RetrofitClient.apiService, and a back
 * callback.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.RedBracketScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class RedBracketRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Each absent argument becomes an empty string, so the screen always receives non-null
        // text.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        // viewModel() without a key is scoped to the current ViewModelStoreOwner, so
        // recompositions reuse the same instances instead of creating new ones.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository)
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        RedBracketScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            viewModel = biddingViewModel,
            walletViewModel = walletViewModel,
            onBack = onBack
        )
    }
}
