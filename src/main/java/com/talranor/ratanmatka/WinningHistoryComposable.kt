/*
 * Shows the regular, non-Disawar winning history. It reads the phone number argument, defaulting
 * to an empty string, and gets a HistoryViewModel from ViewModelFactory over
 * RetrofitClient.apiService. Both are passed to WinningHistoryScreen with an onBack that pops the
 * back stack.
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

class WinningHistoryComposable(private val controller: NavHostController) {
    @Composable
    fun Content(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // This uses the same view model type and factory as the Disawar winning route, so the
        // isDisawar flag below is the only difference between the two.
        val viewModel: HistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        // Disawar mode is off here.
        WinningHistoryScreen(
            viewModel = viewModel,
            phoneNumber = phoneNumber,
            isDisawar = false,
            onBack = { controller.popBackStack() }
        )
    }
}
