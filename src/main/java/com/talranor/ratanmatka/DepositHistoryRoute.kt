/*
 * Shows the deposit history screen. It reads the phone number from the navigation arguments and
 * gets a WalletHistoryViewModel built by ViewModelFactory over RetrofitClient.apiService. Both go
 * to WalletHistoryScreen with the type fixed to "deposit", and back pops this entry.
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

class DepositHistoryRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // If the argument bundle or the "phoneNumber" key is missing, the phone number becomes an
        // empty string, so the screen never receives null.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // The factory runs only when the current ViewModelStoreOwner has no instance yet, so
        // recompositions reuse the same view model.
        val walletViewModel: WalletHistoryViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        WalletHistoryScreen(
            viewModel = walletViewModel,
            phoneNumber = phoneNumber,
            historyType = "deposit",
            onBack = { navController.popBackStack() }
        )
    }
}
