/*
 * Shows the game rates screen in Disawar mode with a rates view model built over the API service;
 * it reads no route arguments and only pops the back stack on back.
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

internal class DisawarRatesRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Built through the same factory as the chart table, over the API service rather than the
        // game repository that the chart list routes pass.
        val ratesViewModel: GameRatesViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // The Disawar rates: the screen shows no balance for them.
        GameRatesScreen(
            viewModel = ratesViewModel,
            isDisawar = true,
            walletBalance = "₹0",
            onBack = { navController.popBackStack() }
        )
    }
}
