/*
 * Shows the wallet menu for the phone number in the navigation arguments, backed by a wallet view
 * model, and turns the menu's route keys into navigation calls that carry that number as a path
 * segment.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WalletMenuScreen
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class WalletDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Missing arguments fall back to an empty string, so neither the screen nor the built
        // routes see null.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))

        // onNavigate is remembered with phoneNumber as a key, so a changed number rebuilds the
        // lambda instead of keeping the old one; for example key withdraw_history with number
        // 12345 navigates to withdraw_history/12345.
        WalletMenuScreen(
            phoneNumber = phoneNumber,
            viewModel = walletViewModel,
            // Maps a wallet menu entry to its route; unknown entries are ignored.
            onNavigate = remember(navController, phoneNumber) { { route ->
                when (route) {
                    "deposit_history" -> navController.navigate("deposit_history/$phoneNumber")
                    "withdraw_history" -> navController.navigate("withdraw_history/$phoneNumber")
                    "add_fund" -> navController.navigate("add_funds/$phoneNumber")
                    "withdraw_fund" -> navController.navigate("withdraw_fund/$phoneNumber")
                    "withdraw_method" -> navController.navigate("withdraw_method/$phoneNumber")
                }
            } },
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
