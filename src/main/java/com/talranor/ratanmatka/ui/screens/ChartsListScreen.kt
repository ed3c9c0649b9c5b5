/*
 * Lists market names in a two-column grid for opening charts. Either view model may be null: the
 * one matching isDisawar is asked to load, and its state flow is read. That state is then reduced
 * to names, an error message, or neither (a spinner). Each card is drawn by ChartsListItemContent
 * by its index, and a tap passes the name to onGameClick.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.DisawarUiState
import com.talranor.ratanmatka.viewmodel.DisawarViewModel
import com.talranor.ratanmatka.viewmodel.HomeState
import com.talranor.ratanmatka.viewmodel.HomeViewModel

/**
 * The markets whose charts can be opened: main markets from homeViewModel, or Disawar games from
 * disawarViewModel when isDisawar. A tap hands the market name to onGameClick.
 */
@Composable
fun ChartsListScreen(
    phoneNumber: String,
    isDisawar: Boolean,
    homeViewModel: HomeViewModel? = null,
    disawarViewModel: DisawarViewModel? = null,
    onBack: () -> Unit,
    onGameClick: (String) -> Unit
) {
    // Reruns when phoneNumber changes. If the view model that isDisawar selects is null, nothing
    // loads and state stays null, so the spinner remains.
    LaunchedEffect(phoneNumber) {
        if (isDisawar) disawarViewModel?.loadGames(phoneNumber) else homeViewModel?.fetchGames(phoneNumber)
    }
    // Typed Any? so both state families fit one variable and are told apart below. Which flow is
    // collected depends on isDisawar, so changing that flag switches the collected flow.
    val state: Any? = if (isDisawar) disawarViewModel?.uiState?.collectAsState()?.value else homeViewModel?.homeState?.collectAsState()?.value
    // Success from either view model becomes a list of names. Loading, any other state and null
    // all give null.
    val names = when (state) {
        is HomeState.Success -> state.games.map { it.games_name }
        is DisawarUiState.Success -> state.games.map { it.games_name }
        else -> null
    }
    // An error is read only from an Error state. A Success with no games gives an empty grid, not
    // a message.
    val error = (state as? HomeState.Error)?.message ?: (state as? DisawarUiState.Error)?.message
    val cardColors = listOf(Color(0xFF7B207D), Color(0xFF1D66ED), Color(0xFF22C55E), Color(0xFFFF7043))

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isDisawar) "Disawar Charts" else "Charts", color = Color.White, fontWeight = FontWeight.Bold) },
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
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // The order matters: names win over error, and anything else, including a missing view
            // model, shows the spinner.
            when {
                names != null -> {
                    val content = ChartsListItemContent(names, cardColors, onGameClick)
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each cell gets its index, from 0 to names.size - 1, and
                        // ChartsListItemContent looks up the name itself.
                        items(names.size) { i -> with(content) { invoke(i) } }
                    }
                }
                error != null -> Text(error, modifier = Modifier.align(Alignment.Center), color = Color.Gray)
                else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = PrimaryRed)
            }
        }
    }
}
