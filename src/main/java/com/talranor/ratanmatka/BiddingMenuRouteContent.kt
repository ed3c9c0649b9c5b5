/*
 * Builds the bidding menu destination from three string arguments: game name, session status and
 * phone number. Each one defaults to empty when absent. BiddingMenuScreen reports a tapped game
 * type, and the callback maps it to a route prefix and navigates. The same three arguments are
 * carried forward, so the chosen bidding screen receives the same context.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.BiddingMenuScreen
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class BiddingMenuRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        val sessionStatus = backStackEntry.arguments?.getString("sessionStatus") ?: ""
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() scopes the instance to the current back-stack entry, and the factory is
        // consulted only when no WalletViewModel exists there yet.
        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        val onBackCallback: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        // All three arguments are remember keys, so the lambda is rebuilt whenever any of them
        // changes; without them it would keep navigating with stale values.
        val onGameClickCallback: (String) -> Unit = remember(navController, gameName, sessionStatus, phoneNumber) {
            { gameType: String ->
                // Map the displayed game type to its route; unknown types do nothing
                val route = when (gameType) {
                    "Single Digit" -> "single_digit"
                    "Jodi" -> "jodi"
                    "Single Pana" -> "single_pana"
                    "Double Pana" -> "double_pana"
                    "Triple Pana" -> "triple_pana"
                    "Half Sangam A" -> "half_sangam_a"
                    "Half Sangam B" -> "half_sangam_b"
                    "Full Sangam" -> "full_sangam"
                    "SP DP TP" -> "sp_dp_tp"
                    "Red Bracket" -> "red_bracket"
                    "Odd Even" -> "odd_even"
                    else -> null
                }
                route?.let {
                    // Example: tapping "Single Pana" with gameName G, sessionStatus S and
                    // phoneNumber P navigates to "single_pana/G/S/P"; the prefix must match a
                    // route registered with the NavHost.
                    navController.navigate("$it/$gameName/$sessionStatus/$phoneNumber")
                }
            }
        }
        BiddingMenuScreen(
            gameName = gameName,
            sessionStatus = sessionStatus,
            phoneNumber = phoneNumber,
            walletViewModel = walletViewModel,
            onBack = onBackCallback,
            onNavigate = onGameClickCallback
        )
    }
}
