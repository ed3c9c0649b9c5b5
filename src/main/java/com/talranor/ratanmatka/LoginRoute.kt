/*
 * Hosts the login screen, where an AuthViewModel built from RetrofitClient.authRepository and the
 * given SessionManager drives LoginScreen. The screen's callbacks decide navigation: registration
 * pushes "register" on top. A successful login opens "home/<phone>" and clears the login entry.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.ui.screens.LoginScreen
import com.talranor.ratanmatka.viewmodel.AuthViewModel

class LoginRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The factory gets the same SessionManager instance that the caller passed to this route.
        val viewModel: AuthViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.authRepository, sessionManager)
        )
        LoginScreen(
            viewModel = viewModel,
            onNavigateToRegister = { navController.navigate("register") },
            onLoginSuccess = { phoneNumber ->
                // Drop the login screen from the back stack once logged in
                navController.navigate("home/$phoneNumber") {
                    // Because inclusive is true, popUpTo removes "login" itself and everything
                    // above it. For example, [login] becomes [home/9876543210], so back from home
                    // does not return to login.
                    popUpTo("login") { inclusive = true }
                }
            }
        )
    }
}
