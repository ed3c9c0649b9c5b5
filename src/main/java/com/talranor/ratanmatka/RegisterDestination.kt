/*
 * Shows the registration screen with an AuthViewModel built from the auth repository and
 * SessionManager, and gives RegisterScreen two navigation callbacks. The home callback reads the
 * phone number only when it runs, so it picks up a number saved during registration.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.ui.screens.RegisterScreen
import com.talranor.ratanmatka.viewmodel.AuthViewModel

class RegisterDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val authViewModel: AuthViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.authRepository, sessionManager)
        )

        val onNavigateHome = remember(sessionManager, navController) {
            {
                val userPhone = sessionManager.getPhoneNumber().orEmpty()
                // With a stored number 12345 the route is home/12345; with none it is home/.
                navController.navigate("home/$userPhone") {
                    // Removing the register entry inclusively means back from home does not return
                    // here.
                    popUpTo("register") { inclusive = true }
                }
            }
        }

        // There is no popUpTo, so register stays on the back stack below login.
        val onNavigateLogin = remember(navController) {
            { navController.navigate("login") }
        }

        RegisterScreen(
            authViewModel = authViewModel,
            onNavigateHome = onNavigateHome,
            onNavigateLogin = onNavigateLogin,
        )
    }
}
