package com.talranor.ratanmatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.screens.WithdrawBankScreen
import com.talranor.ratanmatka.viewmodel.ProfileViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

internal class MainActivityOnCreateComposable32(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // Both view models share one factory. Each is stored under its own class in this entry's
        // store.
        val profileViewModel: ProfileViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        val walletViewModel: WalletViewModel = viewModel(factory = ViewModelFactory(RetrofitClient.apiService))
        // Read once per composition. The screen gets these only as starting values for its fields.
        val userData = profileViewModel.userData.value
        
        WithdrawBankScreen(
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
