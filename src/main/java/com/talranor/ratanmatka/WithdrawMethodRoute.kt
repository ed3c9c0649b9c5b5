/*
 * Shows the screen for choosing a withdrawal method, backed by a profile view model, for the phone
 * number read from the navigation arguments. Choosing bank navigates onward to the bank route for
 * the same number, and back pops the stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WithdrawMethodScreen
import com.talranor.ratanmatka.viewmodel.ProfileViewModel

internal class WithdrawMethodRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val profileViewModel: ProfileViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // The number is placed in the route path so that the bank destination can read it back
        // from its own arguments.
        WithdrawMethodScreen(
            phoneNumber = phoneNumber,
            viewModel = profileViewModel,
            onNavigateBank = { navController.navigate("withdraw_bank/$phoneNumber") },
            onBack = { navController.popBackStack() }
        )
    }
}
