/*
 * Shows a stateless confirmation dialog with a fixed green check icon, title and message. The
 * caller decides when to show it and has to stop showing it inside onDismiss.
 */
package com.talranor.ratanmatka.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * Shown after the pending bids were submitted; OK and a tap outside both call onDismiss.
 */
@Composable
fun BidSuccessDialog(onDismiss: () -> Unit) {
    // onDismissRequest is the same callback as OK, so a back press also closes the dialog the same
    // way.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF4CAF50)) },
        title = { Text("Success", fontWeight = FontWeight.Bold) },
        text = { Text("Bids submitted successfully") },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("OK", color = PrimaryRed, fontWeight = FontWeight.Bold) }
        },
        containerColor = Color.White
    )
}
