/*
 * Builds the Disawar destination. It reads the phone number from the back-stack entry, gets a
 * DisawarViewModel from ViewModelFactory over RetrofitClient.gameRepository, and gives
 * DisawarScreen a back callback plus two navigation callbacks. Every route those callbacks build
 * ends with the phone number, so the number is carried to the next screen.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.DisawarScreen
import com.talranor.ratanmatka.viewmodel.DisawarViewModel

class DisawarRouteContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Falls back to an empty string when the argument is absent.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val disawarViewModel: DisawarViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.gameRepository)
        )

        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // The game name becomes a path segment ahead of the phone number: game X with phone 123
        // navigates to disawar_game_menu/X/123.
        val onGameSelected = remember(navController, phoneNumber) {
            { gameName: String -> navController.navigate("disawar_game_menu/$gameName/$phoneNumber") }
        }
        // Only the four listed target strings navigate; any other value matches no branch and the
        // call does nothing.
        val onTargetSelected = remember(navController, phoneNumber) {
            { target: String ->
                when (target) {
                    "winning_history" -> navController.navigate("disawar_winning_history/$phoneNumber")
                    "charts" -> navController.navigate("disawar_charts/$phoneNumber")
                    "bid_history" -> navController.navigate("disawar_bid_history/$phoneNumber")
                    "game_rates" -> navController.navigate("disawar_rates/$phoneNumber")
                }
            }
        }

        DisawarScreen(
            viewModel = disawarViewModel,
            phoneNumber = phoneNumber,
            onBack = onBack,
            onGameSelected = onGameSelected,
            onTargetSelected = onTargetSelected
        )
    }
}
