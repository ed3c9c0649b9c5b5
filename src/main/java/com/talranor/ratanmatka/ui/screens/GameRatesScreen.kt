/*
 * Shows the game rate list that the view model supplies, switching between a spinner, an error
 * message, an empty notice and a scrolling list of cards as the view model's state changes. The
 * screen asks the view model to load rates for the Disawar or regular set and then only reacts to
 * the state it publishes. Each rate row is drawn by RateCard. The wallet balance text is passed in
 * from outside and is shown only when the regular rates are displayed.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.GameRatesUiState
import com.talranor.ratanmatka.viewmodel.GameRatesViewModel
import com.talranor.ratanmatka.viewmodel.RateItem

@Composable
fun GameRatesScreen(
    viewModel: GameRatesViewModel,
    isDisawar: Boolean,
    walletBalance: String,
    onBack: () -> Unit
) {
    // The delegate reads the flow's current value, and every new emission recomposes the screen,
    // so the state branches below always reflect the latest load result.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on isDisawar, so loading runs once when the screen first appears and again only if the
    // flag changes, for example from false to true. The earlier effect's coroutine is cancelled
    // when the flag changes, and ordinary recompositions do not reload.
    LaunchedEffect(isDisawar) {
        viewModel.loadRates(isDisawar)
    }

    // The Scaffold's container color matches the Box background below, so no other color shows
    // around the content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Game Rates",
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Color.White
                        )
                    }
                },
                actions = {
                    // Wallet balance is only shown outside the Disawar rates
                    if (!isDisawar) {
                        Text(
                            text = walletBalance,
                            color = Color.White,
                            modifier = Modifier.padding(end = 16.dp)
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = PrimaryRed
                )
            )
        },
        containerColor = Color(0xFFF5F7FA)
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(Color(0xFFF5F7FA)),
            contentAlignment = Alignment.TopStart
        ) {
            // The state is bound to a local because Kotlin cannot smart-cast the delegated uiState
            // property. The local lets the Error and Success branches read message and rates
            // directly.
            when (val state = uiState) {
                is GameRatesUiState.Loading -> {
                    // align comes from the enclosing Box's scope and centers the spinner,
                    // overriding the Box's TopStart default. The error text and the empty notice
                    // use the same approach.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = PrimaryRed
                    )
                }
                is GameRatesUiState.Error -> {
                    Text(
                        text = state.message,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Gray
                    )
                }
                is GameRatesUiState.Success -> {
                    val rates = state.rates

                    // An empty Success list shows a notice instead of a list that would contain
                    // only the header.
                    if (rates.isEmpty()) {
                        Text(
                            text = "No rates available",
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.Black.copy(alpha = 0.87f)
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 24.dp)
                        ) {
                            // The header is a list item, not a fixed element, so it scrolls away
                            // together with the cards.
                            item {
                                Text(
                                    text = "Game Rates",
                                    color = Color.Black.copy(alpha = 0.87f),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(bottom = 12.dp)
                                )
                            }

                            // Rows are created by count and looked up by index with no key, so
                            // Compose tracks each card by its position in the list.
                            items(rates.size) { index ->
                                RateCard(rates[index])
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one rate row with a fixed 65 by 56 dp colored block holding the name's first character,
 * the full name in the middle and the max and min rates stacked on the right. The card's rounded
 * border and shadow enclose all three parts.
 */
@Composable
fun RateCard(item: RateItem) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(6.dp)),
        shape = RoundedCornerShape(6.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.2f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Left Colored Block
            Surface(
                modifier = Modifier
                    .width(65.dp)
                    .height(56.dp),
                shape = RoundedCornerShape(topStart = 6.dp, bottomStart = 6.dp),
                color = item.color
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // take(1) returns at most one character, for example "Jodi" gives "J". An
                    // empty name gives an empty string, so the block shows only its color.
                    Text(
                        text = item.name.take(1),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Middle Name
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .align(Alignment.CenterVertically)
            ) {
                // The weight(1f) on this Box gives the name all the width left after the fixed
                // block and the rates column. A long name therefore wraps here instead of pushing
                // the rates out of view.
                Text(
                    text = item.name,
                    color = Color.Black.copy(alpha = 0.87f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
            }
            // Right Values
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // maxRate is shown exactly as provided, with no formatting, in bold as the card's
                // main figure.
                Text(
                    text = item.maxRate,
                    color = Color.Black.copy(alpha = 0.87f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W700
                )
                // The min rate is shown smaller and in gray under the max rate, with a "Min:"
                // label. Both texts are right-aligned by the column's End alignment.
                Text(
                    text = "Min: ${item.minRate}",
                    color = Color.Gray,
                    fontSize = 11.sp
                )
            }
        }
    }
}
