/*
 * Builds the add-funds destination. It reads the phone number from the back-stack arguments and
 * obtains a WalletViewModel through a factory that wraps the shared Retrofit API service. It then
 * hands both, plus a back action, to AddFundsScreen.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.AddFundsScreen
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class AddFundsRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or missing key yields an empty string rather than null, so the
        // screen always receives a non-null phone number.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // Keyed on navController, so the same lambda instance survives recompositions and is
        // rebuilt only if the controller changes.
        val onBackCallback: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        AddFundsScreen(
            phoneNumber = phoneNumber,
            walletViewModel = walletViewModel,
            onBack = onBackCallback
        )
    }
}
