/*
 * Shows a fixed menu of three Disawar bid types as cards in a two-column grid, titled with the
 * game name. It loads nothing and holds no state. The caller turns the clicked title into a
 * destination, so renaming a title here changes the string onItemClick receives.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Grid3x3
import androidx.compose.material.icons.filled.LooksOne
import androidx.compose.material.icons.filled.LooksTwo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * The bid types of one Disawar game; each card hands its title ("Left Digit", "Right Digit",
 * "Jodi") to onItemClick.
 */
@Composable
fun DisawarGameMenuScreen(
    gameName: String,
    onBack: () -> Unit,
    onItemClick: (String) -> Unit
) {
    // The list is rebuilt on each recomposition because it is not remembered. Each entry's colour
    // and icon go to MenuItemCard. With two columns, the three entries give two rows, and Jodi
    // sits alone in the second row.
    val menuItems = listOf(
        GameMenuItem("Left Digit", Color(0xFF7B207D), Icons.Default.LooksOne),
        GameMenuItem("Right Digit", Color(0xFF1D66ED), Icons.Default.LooksTwo),
        GameMenuItem("Jodi", Color(0xFF1FCEB4), Icons.Default.Grid3x3)
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(gameName, color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryRed)
            )
        }
    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(Color(0xFFF5F7FA)),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items are keyed by position. The click lambda passes the title, not the item or its
            // index.
            items(menuItems) { item ->
                MenuItemCard(item = item, onClick = { onItemClick(item.title) })
            }
        }
    }
}
