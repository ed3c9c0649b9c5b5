/*
 * Shows the Disawar chart list for the phone number taken from the route arguments, backed by a
 * Disawar view model, and on a game tap opens the chart table route with the flag set to true,
 * which the chart table parses back into a Boolean.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.ChartsListScreen
import com.talranor.ratanmatka.viewmodel.DisawarViewModel

internal class DisawarChartsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // A missing phone argument becomes an empty string, and that empty value still goes into
        // the chart table route.
        val phone = navBackStackEntry.arguments?.getString("phoneNumber") ?: ""
        val disawarViewModel: DisawarViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.gameRepository))
        ChartsListScreen(
            phoneNumber = phone,
            isDisawar = true,
            disawarViewModel = disawarViewModel,
            onBack = { navController.popBackStack() },
            onGameClick = { gameName ->
                navController.navigate("chart_table/$gameName/$phone/true")
            }
        )
    }
}
