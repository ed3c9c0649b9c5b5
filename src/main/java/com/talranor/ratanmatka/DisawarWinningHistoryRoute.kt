/*
 * Shows the Disawar winning history. It reads the phone number from the back stack arguments and
 * gets a HistoryViewModel through ViewModelFactory over RetrofitClient.apiService.
 * WinningHistoryScreen receives both, plus an onBack that pops this destination.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WinningHistoryScreen
import com.talranor.ratanmatka.viewmodel.HistoryViewModel

class DisawarWinningHistoryRoute(private val controller: NavHostController) {
    @Composable
    fun Content(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // The factory gives the view model the API service, and the current ViewModelStoreOwner
        // keeps the same instance across recompositions.
        val viewModel: HistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        // Disawar mode is on here, which is what separates this from the other winning history
        // destination.
        WinningHistoryScreen(
            viewModel = viewModel,
            phoneNumber = phoneNumber,
            isDisawar = true,
            onBack = { controller.popBackStack() }
        )
    }
}
