/*
 * Disawar dashboard built as one LazyColumn: shortcut rows first, then a section that follows
 * uiState. That section shows a spinner while loading, the message on error, or one card per game
 * on success. Loading starts from a LaunchedEffect keyed on phoneNumber. The shortcuts pass plain
 * target keys rather than route strings, so the caller maps them to destinations.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.DisawarUiState
import com.talranor.ratanmatka.viewmodel.DisawarViewModel

/**
 * Disawar dashboard: four shortcuts (their target keys go to onTargetSelected), then the Disawar
 * games; an open game (game_status "1") can be played through onGameSelected.
 */
@Composable
fun DisawarScreen(
    viewModel: DisawarViewModel,
    phoneNumber: String,
    onBack: () -> Unit,
    onGameSelected: (String) -> Unit,
    onTargetSelected: (String) -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()

    // Runs again when phoneNumber changes, and whenever the screen re-enters composition, such as
    // on returning to it through back navigation.
    LaunchedEffect(phoneNumber) { viewModel.loadGames(phoneNumber) }

    // The second value of each pair is what onTargetSelected receives; for example, tapping "Game
    // Rates" passes "game_rates".
    val targets = listOf(
        "Winning History" to "winning_history",
        "Charts" to "charts",
        "Bid History" to "bid_history",
        "Game Rates" to "game_rates"
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Disawar", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryRed)
            )
        },
        containerColor = Color(0xFFF5F7FA)
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Two rows of two shortcut buttons.
            items(targets.chunked(2)) { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // weight(1f) splits each row evenly between its buttons. If the list had an
                    // odd count, the last button would fill its row alone.
                    row.forEach { (label, target) ->
                        Button(
                            onClick = { onTargetSelected(target) },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
                        ) { Text(label) }
                    }
                }
            }
            // The shortcut rows above stay in place in every state; only the items added here
            // change.
            when (val state = uiState) {
                is DisawarUiState.Loading -> item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = PrimaryRed)
                    }
                }
                is DisawarUiState.Error -> item {
                    Text(state.message, modifier = Modifier.padding(16.dp), color = Color.Gray)
                }
                is DisawarUiState.Success -> items(state.games) { game ->
                    val isOpen = game.game_status == "1"
                    // Each game card shows the close time, the result digits and an open or closed
                    // label.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(game.games_name, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                                Text("Close: ${game.close_time}", color = Color.Gray, fontSize = 12.sp)
                                // The digits are joined with no separator: left "4" and right "7"
                                // show "Result: 47", and two empty digits show "Result: ".
                                Text("Result: ${game.left_digit}${game.right_digit}", color = PrimaryRed, fontWeight = FontWeight.Bold)
                                // Only a game_status of exactly "1" counts as open; "0", "" or "
                                // 1" all show Market Closed.
                                Text(
                                    if (isOpen) "Market Open" else "Market Closed",
                                    color = if (isOpen) Color(0xFF2E7D32) else PrimaryRed,
                                    fontSize = 12.sp
                                )
                            }
                            // Closed games get no Play button, and the card itself is not
                            // clickable, so a closed game cannot be chosen here.
                            if (isOpen) {
                                Button(
                                    onClick = { onGameSelected(game.games_name) },
                                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
                                ) { Text("Play") }
                            }
                        }
                    }
                }
            }
        }
    }
}
