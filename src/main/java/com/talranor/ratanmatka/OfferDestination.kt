/*
 * Shows the offer screen with an offer view model built through ViewModelFactory from the API
 * service, and pops the navigation stack on back.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.OfferScreen
import com.talranor.ratanmatka.viewmodel.OfferViewModel

class OfferDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val offerViewModel: OfferViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))

        // The back lambda is remembered per controller, so each recomposition passes the same
        // instance unless the controller changes.
        OfferScreen(
            viewModel = offerViewModel,
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
