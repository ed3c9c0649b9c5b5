/*
 * Shows the Disawar game menu for one navigation destination. It reads the phone number and game
 * name from the back-stack arguments and turns a tapped menu label into a route that carries both
 * values.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.ui.screens.DisawarGameMenuScreen

class DisawarGameMenuRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Missing arguments become empty strings instead of null and are passed on unchanged.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val gameName = backStackEntry.arguments?.getString("gameName") ?: ""
        DisawarGameMenuScreen(
            gameName = gameName,
            onBack = { navController.popBackStack() },
            onItemClick = { label ->
                val route = when (label) {
                    "Left Digit" -> "left_digit"
                    "Right Digit" -> "right_digit"
                    "Jodi" -> "disawar_jodi"
                    else -> null
                }
                if (route != null) {
                    // Only the three known labels navigate. For example, tapping Jodi for game G
                    // with phone P opens disawar_jodi/G/P, and any other label does nothing.
                    navController.navigate("$route/$gameName/$phoneNumber")
                }
            }
        )
    }
}
