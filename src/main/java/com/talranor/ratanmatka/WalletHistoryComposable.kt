/*
 * Displays the wallet passbook. The phone number comes from the back stack arguments and falls
 * back to an empty string. It is passed with a WalletHistoryViewModel, built by ViewModelFactory
 * over RetrofitClient.apiService, into WalletHistoryScreen, and back navigation pops this
 * destination.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WalletHistoryScreen
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel

class WalletHistoryComposable(private val controller: NavHostController) {
    @Composable
    fun Content(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val viewModel: WalletHistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        // historyType is fixed to "passbook", so this destination always passes that one history
        // type to the screen.
        WalletHistoryScreen(
            viewModel = viewModel,
            phoneNumber = phoneNumber,
            historyType = "passbook",
            onBack = { controller.popBackStack() }
        )
    }
}
