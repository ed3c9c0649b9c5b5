/*
 * Reads the game name, phone number and Disawar flag from the back-stack entry's arguments, builds
 * a chart view model over the API service, and shows the chart table, popping the back stack on
 * back.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.ChartTableScreen
import com.talranor.ratanmatka.viewmodel.ChartViewModel

internal class ChartTableRouteDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val phone = navBackStackEntry.arguments?.getString("phoneNumber") ?: ""
        val gameName = navBackStackEntry.arguments?.getString("gameName") ?: ""
        // Only the text "true", in any letter case, gives true; a missing argument or any other
        // text gives false, matching the last route segment the chart list routes send.
        val isDisawar = navBackStackEntry.arguments?.getString("isDisawar")?.toBoolean() ?: false
        val chartViewModel: ChartViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        ChartTableScreen(
            viewModel = chartViewModel,
            phoneNumber = phone,
            gameName = gameName,
            isDisawar = isDisawar,
            onBack = { navController.popBackStack() }
        )
    }
}
