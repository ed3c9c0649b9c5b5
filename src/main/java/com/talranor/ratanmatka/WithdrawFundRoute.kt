/*
 * Shows the fund-withdrawal screen for the phone number from the navigation arguments. The screen
 * gets a wallet view model built with the shared API service, and its back action pops the
 * navigation stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WithdrawFundScreen
import com.talranor.ratanmatka.viewmodel.WalletViewModel

internal class WithdrawFundRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // An absent phoneNumber argument becomes an empty string rather than failing.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val walletViewModel: WalletViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        WithdrawFundScreen(
            phoneNumber = phoneNumber,
            viewModel = walletViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
