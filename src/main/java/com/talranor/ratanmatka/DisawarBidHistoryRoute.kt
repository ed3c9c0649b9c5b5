/*
 * Renders the Disawar bid history destination. It reads the phone number from the back stack
 * arguments and gets a HistoryViewModel built by ViewModelFactory over RetrofitClient.apiService.
 * Both go to BidHistoryScreen, along with callbacks that either pop this destination or push the
 * Disawar winning history route for the same number.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.BidHistoryScreen
import com.talranor.ratanmatka.viewmodel.HistoryViewModel

class DisawarBidHistoryRoute(private val controller: NavHostController) {
    @Composable
    fun Content(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing phoneNumber argument falls back to an empty string instead of null, so the
        // screen and the winning history route both get a String.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val viewModel: HistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )
        // Disawar bids, not winnings. The winning history link pushes a new destination,
        // so back from there returns here.
        BidHistoryScreen(
            viewModel = viewModel,
            phoneNumber = phoneNumber,
            isWinning = false,
            isDisawar = true,
            onBack = { controller.popBackStack() },
            onNavigateWins = { controller.navigate("disawar_winning_history/$phoneNumber") }
        )
    }
}
