/*
 * Links the splash destination to SplashScreen. In the callback the screen calls when it is done,
 * this code reads the stored session to choose the next route.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.ui.screens.SplashScreen

// Once the splash finishes, logged-in users go to their home screen and everyone else to registration.
internal class SplashRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        SplashScreen {
            if (sessionManager.isLoggedIn()) {
                // If no phone number is stored, an empty string is inserted into the home route as
                // it is.
                val phone = sessionManager.getPhoneNumber() ?: ""
                navController.navigate("home/$phone") {
                    // Popping up to and including splash removes it from the back stack, so going
                    // back from the next screen does not show the splash again.
                    popUpTo("splash") {
                        inclusive = true
                    }
                }
            } else {
                navController.navigate("register") {
                    popUpTo("splash") { inclusive = true }
                }
            }
        }
    }
}
