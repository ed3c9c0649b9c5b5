/*
 * Shows the game rates screen for one navigation destination, backed by a GameRatesViewModel that
 * ViewModelFactory builds from the shared API service.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.GameRatesScreen
import com.talranor.ratanmatka.viewmodel.GameRatesViewModel

class GameRatesRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() ties the instance to the current back-stack entry by default, so
        // recompositions reuse the same view model instead of creating a new one each time.
        val ratesViewModel: GameRatesViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        // Rates are shown in non-Disawar mode with a fixed wallet label, and back pops this
        // destination.
        GameRatesScreen(
            viewModel = ratesViewModel,
            isDisawar = false,
            walletBalance = "₹0",
            onBack = { navController.popBackStack() }
        )
    }
}
