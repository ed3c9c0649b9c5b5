/*
 * Shows the bank-withdrawal screen for a phone number taken from the navigation arguments, with
 * its fields prefilled from the user's profile. The profile is loaded in a launched effect, and
 * the screen appears only after that load ends. Withdrawals go through a separate wallet view
 * model, and back pops the stack.
 */
package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WithdrawBankScreen
import com.talranor.ratanmatka.viewmodel.ProfileViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

internal class WithdrawBankRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument becomes an empty string, which is still used for the profile fetch
        // and passed to the screen.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        val profileViewModel: ProfileViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // Both view models come from viewModel(), so they survive recomposition instead of being
        // rebuilt on each pass.
        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // The profile is fetched here; the screen gets its details only as starting values for its
        // fields, so it is composed once the fetch has ended, with data or an error.
        var profileFetched by remember { mutableStateOf(false) }
        // join() suspends until the fetch job ends, so the flag is set only after userData has had
        // its chance to update.
        LaunchedEffect(phoneNumber) { profileViewModel.fetchProfile(phoneNumber).join(); profileFetched = true }
        val userData = profileViewModel.userData.collectAsState().value
        
        // Each bank field reads its key from the profile map and calls toString(); a null map or a
        // missing key gives an empty field.
        if (profileFetched) WithdrawBankScreen(
            phoneNumber = phoneNumber,
            viewModel = walletViewModel,
            initialBankName = userData?.get("bank_name")?.toString() ?: "",
            initialAccount = userData?.get("bank_account")?.toString() ?: "",
            initialIfsc = userData?.get("bank_ifsc")?.toString() ?: "",
            initialHolder = userData?.get("bank_holder")?.toString() ?: "",
            onBack = { navController.popBackStack() }
        )
    }
}
