/*
 * Builds the app's navigation graph from route objects, each handed the shared NavController and
 * invoked with the composable scope and back stack entry to draw its screen. Destinations fall
 * into four groups: the entry screens (splash, register, login, home), the main-market bid screens
 * that share one three-argument suffix, the wallet and account screens keyed by phone number, and
 * the Disawar screens. Of these, only the splash, register, login and home routes receive the
 * SessionManager.
 */
package com.talranor.ratanmatka

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talranor.ratanmatka.data.api.SessionManager

/**
 * The navigation host: one destination per route class, starting at the splash. Every argument
 * is a string, as the route classes read them.
 */
@Composable
fun MainApp(sessionManager: SessionManager, onShareApp: () -> Unit) {
    // rememberNavController keeps one controller across recompositions, and every route below gets
    // this same instance, so navigation from any screen acts on a single back stack.
    val navController = rememberNavController()
    // The home destination shares the app through the activity itself (MainActivity.shareApp).
    val activity = LocalContext.current as MainActivity
    // This is the shared argument suffix for the bid routes. For example, "jodi/$bidding" expands
    // to "jodi/{gameName}/{sessionStatus}/{phoneNumber}", so navigating there needs all three
    // segments, as in "jodi/G/S/P".
    val bidding = "{gameName}/{sessionStatus}/{phoneNumber}"

    // The start destination takes no arguments, so the graph can open before anything is known
    // about the session.
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") { SplashRoute(sessionManager, navController)(this, it) }
        composable("register") { RegisterDestination(sessionManager, navController)(this, it) }
        // Here the route's invoke is called with only the back stack entry, inside with(route).
        // Most other routes also take this scope as an explicit first argument.
        composable("login") { with(LoginRoute(sessionManager, navController)) { invoke(it) } }
        composable("home/{phoneNumber}") { MainNavigationDestination(navController, sessionManager, activity)(this, it) }

        composable("bidding_menu/$bidding") { with(BiddingMenuRouteContent(navController)) { invoke(it) } }
        composable("single_digit/$bidding") { SingleDigitRoute(navController)(this, it) }
        composable("jodi/$bidding") { JodiRoute(navController)(this, it) }
        composable("single_pana/$bidding") { SinglePanaRoute(navController)(this, it) }
        composable("double_pana/$bidding") { DoublePanaRoute(navController)(this, it) }
        composable("triple_pana/$bidding") { TriplePanaRoute(navController)(this, it) }
        composable("half_sangam_a/$bidding") { HalfSangamARoute(navController)(this, it) }
        composable("half_sangam_b/$bidding") { HalfSangamBRoute(navController)(this, it) }
        composable("full_sangam/$bidding") { FullSangamRoute(navController)(this, it) }
        composable("sp_dp_tp/$bidding") { SpDpTpDestination(navController)(this, it) }
        composable("red_bracket/$bidding") { with(RedBracketRoute(navController)) { invoke(it) } }
        composable("odd_even/$bidding") { OddEvenDestination(navController)(this, it) }

        composable("wallet_menu/{phoneNumber}") { WalletDestination(navController)(this, it) }
        composable("add_funds/{phoneNumber}") { with(AddFundsRoute(navController)) { invoke(it) } }
        composable("bid_history/{phoneNumber}") { with(BidHistoryRouteContent(navController)) { invoke(it) } }
        // This route exposes Content instead of invoke, but is called with the same scope and
        // entry.
        composable("winning_history/{phoneNumber}") { WinningHistoryComposable(navController).Content(this, it) }
        composable("deposit_history/{phoneNumber}") { with(DepositHistoryRoute(navController)) { invoke(it) } }
        composable("withdraw_history/{phoneNumber}") { with(WithdrawHistoryRoute(navController)) { invoke(it) } }
        composable("withdraw_fund/{phoneNumber}") { WithdrawFundRoute(navController)(this, it) }
        composable("withdraw_method/{phoneNumber}") { WithdrawMethodRoute(navController)(this, it) }
        composable("withdraw_bank/{phoneNumber}") { WithdrawBankRoute(navController)(this, it) }
        composable("rates/{phoneNumber}") { GameRatesRoute(navController)(this, it) }
        // "offers" and "privacy" carry no phone number, unlike the other menu destinations.
        composable("offers") { OfferDestination(navController)(this, it) }
        composable("charts/{phoneNumber}") { ChartsRoute(navController)(this, it) }
        composable("profile/{phoneNumber}") { with(ProfileRouteContent(navController)) { invoke(it) } }
        composable("privacy") { PrivacyPolicyDestination(navController)(this, it) }
        // isDisawar arrives as a path string like the other arguments, so the route reading it has
        // to turn it into a flag itself.
        composable("chart_table/{gameName}/{phoneNumber}/{isDisawar}") { ChartTableRouteDestination(navController)(this, it) }

        // The Disawar destinations carry a game name and phone number but no session status,
        // unlike the main bid routes above.
        composable("disawar_dashboard/{phoneNumber}") { with(DisawarRouteContent(navController)) { invoke(it) } }
        composable("disawar_game_menu/{gameName}/{phoneNumber}") { DisawarGameMenuRoute(navController)(this, it) }
        composable("left_digit/{gameName}/{phoneNumber}") { LeftDigitRoute(navController)(this, it) }
        composable("right_digit/{gameName}/{phoneNumber}") { RightDigitDestination(navController)(this, it) }
        composable("disawar_jodi/{gameName}/{phoneNumber}") { DisawarJodiRoute(navController)(this, it) }
        composable("disawar_charts/{phoneNumber}") { DisawarChartsRoute(navController)(this, it) }
        composable("disawar_bid_history/{phoneNumber}") { DisawarBidHistoryRoute(navController).Content(this, it) }
        composable("disawar_winning_history/{phoneNumber}") { DisawarWinningHistoryRoute(navController).Content(this, it) }
        composable("disawar_rates/{phoneNumber}") { DisawarRatesRoute(navController)(this, it) }
    }
}
