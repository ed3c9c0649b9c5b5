/*
 * Builds the bid-history destination for a Compose navigation graph. Called inside an
 * AnimatedContentScope with the current back-stack entry, it reads the phone number argument and
 * gets a HistoryViewModel from ViewModelFactory over RetrofitClient.apiService. It passes both to
 * BidHistoryScreen with two callbacks: one pops the back stack and one opens the winning-history
 * route.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.BidHistoryScreen
import com.talranor.ratanmatka.viewmodel.HistoryViewModel

/**
 * Shows the main (non-Disawar) bid history.
 */
class BidHistoryRouteContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing argument becomes an empty string rather than null.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""

        val historyViewModel: HistoryViewModel = viewModel(
            factory = ViewModelFactory(RetrofitClient.apiService)
        )

        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Also keyed on phoneNumber, so a changed number rebuilds the lambda; phone 123 gives the
        // route winning_history/123.
        val onWinningHistory = remember(navController, phoneNumber) {
            { navController.navigate("winning_history/$phoneNumber") }
        }

        BidHistoryScreen(
            viewModel = historyViewModel,
            phoneNumber = phoneNumber,
            isWinning = false,
            isDisawar = false,
            onBack = onBack,
            onNavigateWins = onWinningHistory
        )
    }
}
