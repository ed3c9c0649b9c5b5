/*
 * Fetches the policy text inside produceState on the IO dispatcher and exposes it as nullable
 * state: null while the request runs, then a display string. The response body is read as text and
 * kept only if the call succeeded and the body is not blank. If it contains a '<', its HTML markup
 * is removed. The screen shows a spinner for null and otherwise a scrollable card with the
 * resulting text, which may be the failure message.
 */
package com.talranor.ratanmatka.ui.screens

import android.text.Html
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.data.api.RetrofitClient
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the privacy policy fetched straight from the API (there is no view model for it). HTML is
 * reduced to plain text; null means still loading, and any failure shows an error message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) {
    // produceState starts its coroutine when the screen enters composition and cancels it when the
    // screen leaves. With no keys, it runs once per entry.
    val policy by produceState<String?>(null) {
        // The network call and body read happen off the main thread. Only the final string is
        // assigned to value.
        value = withContext(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getPrivacyPolicy()
                // takeIf drops the body when the HTTP status is not successful or the text is
                // blank. Because of this, an error response's body never reaches the screen.
                val raw = response.body()?.string()?.takeIf { response.isSuccessful && it.isNotBlank() }
                when {
                    raw == null -> "Failed to load privacy policy"
                    // Any '<' is taken to mean HTML. fromHtml removes tags and decodes entities,
                    // so "<p>Terms &amp; rules</p>" becomes "Terms & rules"; trim then drops the
                    // line breaks that paragraph tags leave at the ends.
                    raw.contains("<") -> Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY).toString().trim()
                    else -> raw.trim()
                }
            } catch (e: Exception) {
                "Failed to load privacy policy"
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Privacy Policy", color = Color.White, fontWeight = FontWeight.Bold) },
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
        Box(modifier = Modifier.padding(padding).fillMaxSize().background(Color(0xFFF5F7FA))) {
            // Copied to a local val so the null check smart-casts it for Text.
            val text = policy
            if (text == null) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = PrimaryRed)
            } else {
                Surface(
                    modifier = Modifier.padding(16.dp).fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) {
                    // verticalScroll sits on the Text inside the card, so only the policy text
                    // scrolls while the top bar stays fixed.
                    Text(
                        text,
                        modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                        color = Color(0xFF1A1D2E),
                        fontSize = 14.sp,
                        lineHeight = 21.sp
                    )
                }
            }
        }
    }
}
