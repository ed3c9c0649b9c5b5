/*
 * Shows the regular chart list for the phone number taken from the route arguments, backed by a
 * home view model, and on a game tap opens the chart table route with the Disawar flag set to
 * false.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.ChartsListScreen
import com.talranor.ratanmatka.viewmodel.HomeViewModel

internal class ChartsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val phone = navBackStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() returns the instance already held by the current view model store owner, so
        // recomposing this route reuses it rather than calling the factory again.
        val homeViewModel: HomeViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.gameRepository))
        ChartsListScreen(
            phoneNumber = phone,
            isDisawar = false,
            homeViewModel = homeViewModel,
            onBack = { navController.popBackStack() },
            onGameClick = { gameName ->
                navController.navigate("chart_table/$gameName/$phone/false")
            }
        )
    }
}
