/*
 * Adapts the single-digit navigation destination to SingleDigitScreen. It pulls game name, session
 * status and phone number from the route arguments and creates bidding and wallet view models from
 * the shared RetrofitClient sources. It also supplies a back handler that pops the stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.SingleDigitScreen
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

internal class SingleDigitRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The ?: "" fallback covers both a null arguments bundle and an absent key, so the screen
        // always gets non-null text.
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // Because this uses viewModel(), the factory runs only when no instance exists yet for
        // this owner. Later recompositions get the same object.
        val biddingViewModel: BiddingViewModel = viewModel(
            factory = ViewModelFactory(
                RetrofitClient.gameRepository
            )
        )
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        // The trailing lambda is the screen's back action. The Boolean returned by popBackStack is
        // ignored.
        SingleDigitScreen(
            gameName, sessionStatus, phoneNumber, biddingViewModel,
            walletViewModel
        ) { navController.popBackStack() }
    }
}
