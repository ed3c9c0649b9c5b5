/*
 * Builds the home tab from three flows, each collected as Compose state so the screen redraws when
 * it changes: the home view model's game list state, its slider names, and the wallet balance. A
 * LaunchedEffect keyed on the phone number requests games, sliders and balance on entry, and again
 * only if the number changes. The top bar's dropdown turns each homeMenuItems pair into an
 * onNavigate call and adds a separate Logout entry. The body shows the slider row, then one
 * GameCard per game, whose Chart and Play buttons report back through onChartClick and
 * onGameClick.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.R
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.data.models.GameModel
import com.talranor.ratanmatka.ui.components.RemoteImage
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.HomeState
import com.talranor.ratanmatka.viewmodel.HomeViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

// Menu entries: label shown, and the route key MainNavigationDestination handles.
private val homeMenuItems = listOf(
    "Wallet" to "wallet",
    "Add Fund" to "add_fund",
    "Bid History" to "bid_history",
    "Winning History" to "winning_history",
    "Game Rates" to "rates",
    "Disawar" to "disawar_dashboard",
    "Deposit History" to "deposit_history",
    "Offers" to "offers",
    "Charts" to "charts",
    "Profile" to "profile",
    "Privacy Policy" to "privacy",
    "Share App" to "share",
    "Withdraw Fund" to "withdraw_fund",
    "Withdraw History" to "withdraw_history",
    "Withdraw Method" to "withdraw_method",
    "Support" to "support"
)

/**
 * Home tab: top bar with balance and menu, the slider images, and the market list. A game with
 * game_status "1" can be played; its live_status is passed on as the session status.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    walletViewModel: WalletViewModel,
    phoneNumber: String,
    onGameClick: (String, String) -> Unit,
    onLogout: () -> Unit,
    onNavigate: (String) -> Unit,
    onChartClick: (String) -> Unit
) {
    // Drives the when further down, which shows a spinner, an error text or one card per game
    // depending on which HomeState is current.
    val homeState by viewModel.homeState.collectAsState()
    // Each slider entry is appended to RetrofitClient.imgBaseUrl to form an image address, so
    // entries are paths relative to that base. An empty list hides the banner row entirely.
    val sliders by viewModel.sliders.collectAsState()
    // Shown after the rupee sign in the top bar exactly as the flow holds it; no number formatting
    // is applied here.
    val balance by walletViewModel.balance.collectAsState()
    // Held with remember so the dropdown's open state survives recomposition. Any item click or a
    // dismissal sets it back to false.
    var menuExpanded by remember { mutableStateOf(false) }

    // Keyed on phoneNumber, so the three requests are not repeated on every recomposition. They
    // run when the screen first enters composition and again only when a different phone number is
    // passed in.
    LaunchedEffect(phoneNumber) {
        viewModel.fetchGames(phoneNumber)
        viewModel.fetchSliders()
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    Scaffold(
        topBar = {
            Surface(shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp), color = PrimaryRed, shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box {
                        // Only opens the menu. The DropdownMenu in the same Box positions itself
                        // against this button.
                        TextButton(onClick = { menuExpanded = true }) {
                            Icon(Icons.Default.Menu, contentDescription = null, tint = Color.White)
                            Spacer(Modifier.width(4.dp))
                            Text("Menu", color = Color.White)
                        }
                        // onDismissRequest fires on an outside tap or a back press. It resets the
                        // flag so the menu can be opened again.
                        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                            // Each pair is destructured into label and route. A click closes the
                            // menu first, then hands the route string to onNavigate, so the caller
                            // decides what each key opens.
                            homeMenuItems.forEach { (label, route) ->
                                DropdownMenuItem(
                                    text = { Text(label) },
                                    onClick = {
                                        menuExpanded = false
                                        onNavigate(route)
                                    }
                                )
                            }
                            // Logout sits outside homeMenuItems because it calls onLogout rather
                            // than onNavigate. It is tinted red to set it apart from the
                            // navigation entries.
                            DropdownMenuItem(
                                text = { Text("Logout", color = PrimaryRed) },
                                onClick = {
                                    menuExpanded = false
                                    onLogout()
                                }
                            )
                        }
                    }
                    // weight(1f) takes all the width left after the menu button and the balance,
                    // which pushes the balance and wallet icon to the right edge.
                    Text(
                        "Ratan Matka",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.weight(1f)
                    )
                    Text("₹$balance", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(6.dp))
                    Icon(painterResource(R.drawable.ic_wallet), "Wallet", Modifier.size(20.dp), tint = Color.White)
                }
            }
        },
        containerColor = Color(0xFFF5F6FA)
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.padding(innerPadding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The slider row is a single LazyColumn item placed ahead of the game entries, so it
            // scrolls away together with the list.
            if (sliders.isNotEmpty()) {
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // No separator is inserted between the base and the name, so any slash
                        // between them has to come from one of the two strings.
                        items(sliders) { name ->
                            RemoteImage(
                                url = RetrofitClient.imgBaseUrl + name,
                                contentDescription = "Slider",
                                modifier = Modifier.width(300.dp).height(140.dp).clip(RoundedCornerShape(14.dp))
                            )
                        }
                    }
                }
            }
            // Copying homeState into a local val lets the when smart-cast it, so state.message and
            // state.games can be read inside the branches.
            when (val state = homeState) {
                is HomeState.Loading -> item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = PrimaryRed)
                    }
                }
                is HomeState.Error -> item {
                    Text(state.message, color = PrimaryRed, modifier = Modifier.fillMaxWidth().padding(16.dp))
                }
                is HomeState.Success -> items(state.games) { game ->
                    GameCard(game, onGameClick, onChartClick)
                }
            }
        }
    }
}

/**
 * One market row. The left side shows the name, the result line and the open and close times; the
 * right side shows a Chart button plus either Play or a grey Closed label.
 */
@Composable
private fun GameCard(game: GameModel, onGameClick: (String, String) -> Unit, onChartClick: (String) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(game.games_name, color = Color(0xFF1A1D2E), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The result line is laid out as open_pana-open_result close_result-close_pana.
                // For example, open_pana 128, open_result 1, close_result 5 and close_pana 230
                // print as 128-1 5-230. The fields are printed exactly as received, with no
                // checks.
                Text(
                    "${game.open_pana}-${game.open_result} ${game.close_result}-${game.close_pana}",
                    color = PrimaryRed,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text("Open: ${game.open_time}  Close: ${game.close_time}", color = Color.Gray, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // Chart is offered whatever the game_status, and it passes only the game name.
                TextButton(onClick = { onChartClick(game.games_name) }) {
                    Icon(Icons.Default.BarChart, contentDescription = null, tint = PrimaryRed, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("Chart", color = PrimaryRed, fontSize = 12.sp)
                }
                // Only the exact string "1" shows Play. Any other value, such as "0" or "2", shows
                // the Closed label instead.
                if (game.game_status == "1") {
                    // Play sends the game name and live_status together. The card itself never
                    // inspects live_status.
                    Button(
                        onClick = { onGameClick(game.games_name, game.live_status) },
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
                    ) { Text("Play", fontWeight = FontWeight.Bold) }
                } else {
                    Text(
                        "Closed",
                        color = Color.Gray,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .background(Color(0xFFEEEEEE), RoundedCornerShape(10.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}
