package com.talranor.ratanmatka

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.ui.screens.MainNavigationScreen
import com.talranor.ratanmatka.viewmodel.HomeViewModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Composable nav destination for the main screen, implemented as a class so it can be passed
 * directly as a NavGraphBuilder composable content lambda.
 */
internal class MainNavigationDestination(
    private val navController: NavHostController,
    private val sessionManager: SessionManager,
    private val activity: MainActivity
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing phoneNumber argument falls back to an empty string, which still builds routes
        // such as "wallet_menu/" and a popUpTo target of "home/".
        val owner = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // viewModel() scopes each instance to this back stack entry, so the factory runs only on
        // first composition and later recompositions reuse the same ViewModel.
        val homeViewModel: HomeViewModel = viewModel<HomeViewModel>(factory = ViewModelFactory(RetrofitClient.gameRepository))
        val walletViewModel: WalletViewModel = viewModel<WalletViewModel>(factory = ViewModelFactory(RetrofitClient.apiService))
        val historyViewModel: WalletHistoryViewModel = viewModel<WalletHistoryViewModel>(factory = ViewModelFactory(RetrofitClient.apiService))

        MainNavigationScreen(
            phoneNumber = owner,
            homeViewModel = homeViewModel,
            walletViewModel = walletViewModel,
            historyViewModel = historyViewModel,
            onGameClick = { gameName, type ->
                navController.navigate("bidding_menu/$gameName/$type/$owner")
            },
            onLogout = {
                sessionManager.clearSession()
                navController.navigate("login") { popUpTo("home/$owner") { inclusive = true } }
            },
            onNavigateOutside = { route ->
                when (route) {
                    "wallet" -> navController.navigate("wallet_menu/$owner")
                    "add_fund" -> navController.navigate("add_funds/$owner")
                    "bid_history" -> navController.navigate("bid_history/$owner")
                    "winning_history" -> navController.navigate("winning_history/$owner")
                    "support" -> {
                        // The cast assumes walletData holds a map or null; any other type throws
                        // ClassCastException here instead of falling back to the default number.
                        val contactData = walletViewModel.walletData.value as Map<String, Any>?
                        val adminWp = contactData?.get("admin_wp")?.toString() ?: "+915550100000"
                        // wa.me expects digits only, so the leading plus is stripped, for example
                        // "+915550100000" becomes "915550100000".
                        val cleanWp = adminWp.replace("+", "")
                        // The message text is placed into the URL without encoding, leaving
                        // Uri.parse to handle the spaces and comma.
                        val whatsappUrl = "https://wa.me/$cleanWp?text=Hello, I need support"
                        try {
                            // With no activity able to handle the link, startActivity throws
                            // ActivityNotFoundException, which the catch turns into a toast.
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
                        } catch (e: Exception) {
                            Toast.makeText(activity, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
                        }
                    }
                    "rates" -> navController.navigate("rates/$owner")
                    "disawar_dashboard" -> navController.navigate("disawar_dashboard/$owner")
                    "deposit_history" -> navController.navigate("deposit_history/$owner")
                    "offers" -> navController.navigate("offers")
                    "charts" -> navController.navigate("charts/$owner")
                    "profile" -> navController.navigate("profile/$owner")
                    "privacy" -> navController.navigate("privacy")
                    "share" -> activity.shareApp()
                    "withdraw_fund" -> navController.navigate("withdraw_fund/$owner")
                    "withdraw_history" -> navController.navigate("withdraw_history/$owner")
                    "withdraw_method" -> navController.navigate("withdraw_method/$owner")
                    else -> {}
                }
            },
            onChartClick = { gameName -> navController.navigate("chart_table/$gameName/$owner/false") }
        )    }
}
