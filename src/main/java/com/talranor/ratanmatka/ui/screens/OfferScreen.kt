/*
 * Loads offers once when shown and renders whichever OfferState is current: a centred spinner, a
 * centred error text, an empty notice, or a scrolling list of cards. Each offer is read as a keyed
 * map, so image, title and description are looked up by name and turned into text with toString.
 * Missing keys become empty text. Images are fetched by appending the offer's image value to
 * RetrofitClient.imgBaseUrl.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.components.RemoteImage
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.OfferState
import com.talranor.ratanmatka.viewmodel.OfferViewModel

/**
 * Lists the offers the view model loads: each card shows the offer's image, title and description.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfferScreen(
    viewModel: OfferViewModel,
    onBack: () -> Unit
) {
    // Collected as state, so a change from Loading to Success or Error redraws the Box below.
    val offerState by viewModel.offerState.collectAsState()

    // Runs once per entry into composition. Leaving the screen and coming back calls fetchOffers
    // again.
    LaunchedEffect(Unit) { viewModel.fetchOffers() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Offers", color = Color.White, fontWeight = FontWeight.Bold) },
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
        Box(
            modifier = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F7FA)),
            contentAlignment = Alignment.TopStart
        ) {
            // The local val enables smart casts in the branches. The Box aligns content to
            // TopStart so the list starts at the top, while the status views centre themselves
            // with align.
            when (val state = offerState) {
                is OfferState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = PrimaryRed)
                is OfferState.Error -> Text(state.message, Modifier.align(Alignment.Center), color = Color.Gray)
                is OfferState.Success -> {
                    // A successful but empty response gets its own message rather than a blank
                    // screen.
                    if (state.offers.isEmpty()) {
                        Text("No offers available", Modifier.align(Alignment.Center), color = Color.Gray)
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp)
                        ) {
                            // Items are addressed by index and no stable keys are given. If the
                            // list changes, cards are matched to offers by position.
                            items(state.offers.size) { index ->
                                val offer = state.offers[index]
                                // A missing key or a null value becomes an empty string, which the
                                // check below treats as no image.
                                val image = offer["image"]?.toString().orEmpty()
                                Surface(
                                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                                    shape = RoundedCornerShape(16.dp),
                                    color = Color.White,
                                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                                ) {
                                    Column(Modifier.padding(12.dp)) {
                                        // Without an image, the card shows only text and skips the
                                        // spacer, so there is no gap above the title.
                                        if (image.isNotEmpty()) {
                                            // The title doubles as the image's content
                                            // description. It is null when the offer has no title.
                                            RemoteImage(
                                                RetrofitClient.imgBaseUrl + image,
                                                contentDescription = offer["title"]?.toString(),
                                                modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp))
                                            )
                                            Spacer(Modifier.height(10.dp))
                                        }
                                        Text(
                                            offer["title"]?.toString().orEmpty(),
                                            color = Color(0xFF1A1D2E),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        Spacer(Modifier.height(4.dp))
                                        // The description is shown in full with no line limit, so
                                        // long text makes the card taller.
                                        Text(offer["description"]?.toString().orEmpty(), color = Color.Gray, fontSize = 13.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
