/*
 * Renders the main tabbed screen for one logged-in phone number and turns that screen's callbacks
 * into navigation or external actions. The back stack entry supplies the phone number, and most
 * outgoing routes append it as their last path segment. All three view models come from one
 * factory type, which is given either the game repository or the API service. Logout clears the
 * stored session before it navigates. The support action reads wallet data that the wallet view
 * model has already loaded.
 */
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
 * Implements the composable content signature that a navigation destination expects, so an
 * instance can be passed as a destination body. It keeps the controller, the session store and the
 * activity for use inside the callbacks.
 */
internal class MainNavigationDestination(
    private val navController: NavHostController,
    private val sessionManager: SessionManager,
    private val activity: MainActivity
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument gives an empty string instead of null, so the routes below can still
        // be built.
        val phoneNumber = backStackEntry.arguments?.getString("phoneNumber") ?: ""
        // On recomposition, viewModel() returns the instance already held by the current owner, so
        // the factory only runs when the instance is first created.
        val homeViewModel: HomeViewModel = viewModel<HomeViewModel>(factory = ViewModelFactory(RetrofitClient.gameRepository))
        val walletViewModel: WalletViewModel = viewModel<WalletViewModel>(factory = ViewModelFactory(RetrofitClient.apiService))
        // The wallet and history view models share the API service dependency but are separate
        // instances keyed by class.
        val historyViewModel: WalletHistoryViewModel = viewModel<WalletHistoryViewModel>(factory = ViewModelFactory(RetrofitClient.apiService))

        // Game clicks put the game name and type into the route as path segments. Logout pops up
        // to and including the home route, so Back cannot return to it. Route keys not listed fall
        // into the empty else branch and do nothing.
        MainNavigationScreen(
            phoneNumber = phoneNumber,
            homeViewModel = homeViewModel,
            walletViewModel = walletViewModel,
            historyViewModel = historyViewModel,
            onGameClick = { gameName, type ->
                navController.navigate("bidding_menu/$gameName/$type/$phoneNumber")
            },
            onLogout = {
                sessionManager.clearSession()
                navController.navigate("login") { popUpTo("home/$phoneNumber") { inclusive = true } }
            },
            onNavigateOutside = { route ->
                when (route) {
                    "wallet" -> navController.navigate("wallet_menu/$phoneNumber")
                    "add_fund" -> navController.navigate("add_funds/$phoneNumber")
                    "bid_history" -> navController.navigate("bid_history/$phoneNumber")
                    "winning_history" -> navController.navigate("winning_history/$phoneNumber")
                    "support" -> {
                        // This is a snapshot of the current value. If the data has not loaded or
                        // has no admin_wp entry, the literal fallback number is used instead.
                        val contactData = walletViewModel.walletData.value
                        val adminWp = contactData?.get("admin_wp")?.toString() ?: "+915550100000"
                        // Removes every plus sign so the link holds only digits, for example
                        // +12345 becomes 12345.
                        val cleanWp = adminWp.replace("+", "")
                        val whatsappUrl = "https://wa.me/$cleanWp?text=Hello, I need support"
                        // startActivity throws when no app can handle the VIEW intent. The catch
                        // turns any exception into a short toast instead of a crash.
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
                        } catch (e: Exception) {
                            Toast.makeText(activity, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
                        }
                    }
                    "rates" -> navController.navigate("rates/$phoneNumber")
                    "disawar_dashboard" -> navController.navigate("disawar_dashboard/$phoneNumber")
                    "deposit_history" -> navController.navigate("deposit_history/$phoneNumber")
                    "offers" -> navController.navigate("offers")
                    "charts" -> navController.navigate("charts/$phoneNumber")
                    "profile" -> navController.navigate("profile/$phoneNumber")
                    "privacy" -> navController.navigate("privacy")
                    "share" -> activity.shareApp()
                    "withdraw_fund" -> navController.navigate("withdraw_fund/$phoneNumber")
                    "withdraw_history" -> navController.navigate("withdraw_history/$phoneNumber")
                    "withdraw_method" -> navController.navigate("withdraw_method/$phoneNumber")
                    else -> {}
                }
            },
            onChartClick = { gameName -> navController.navigate("chart_table/$gameName/$phoneNumber/false") }
        )    }
}
