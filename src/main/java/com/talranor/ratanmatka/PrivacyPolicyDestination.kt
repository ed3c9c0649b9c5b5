/*
 * Shows the privacy policy screen with only a back action that pops the navigation stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.ui.screens.PrivacyPolicyScreen

class PrivacyPolicyDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // remember keyed on the controller hands the screen one stable lambda across
        // recompositions.
        PrivacyPolicyScreen(
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
