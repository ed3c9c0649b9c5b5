/*
 * Supplies the inside of the withdrawal submit button, laid out in the button's row. While a
 * request is loading it shows a white 24dp progress spinner. Otherwise it shows an inbox icon, an
 * 8dp gap and the Send Request label.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * isLoading is fixed when the instance is built, so switching between the spinner and the label
 * needs a new instance with the other value.
 */
internal class WithdrawButtonContent(
    private val isLoading: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
        } else {
            Icon(Icons.Default.MoveToInbox, null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("Send Request", fontSize = 16.sp, fontWeight = FontWeight.W800)
        }
    }
}
