/*
 * Timed splash that shows the app name on a red full screen, then hands control back through a
 * single callback.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import kotlinx.coroutines.delay

/**
 * Shows the app name for about 1.5 s, then calls onFinished; the route picks the next screen.
 */
@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // Keyed on Unit, the delay starts once when the splash enters composition; if the splash
    // leaves earlier, the coroutine is cancelled and onFinished never runs.
    LaunchedEffect(Unit) {
        delay(1500)
        onFinished()
    }
    Box(
        modifier = Modifier.fillMaxSize().background(PrimaryRed),
        contentAlignment = Alignment.Center
    ) {
        Text("Ratan Matka", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.ExtraBold)
    }
}
