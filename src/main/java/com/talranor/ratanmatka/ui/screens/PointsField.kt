/*
 * Shows a single-line, number-keyboard text field with a rupee prefix and a "0" placeholder, bound
 * to a caller-owned MutableState. Each edit is filtered, so the state only ever holds an empty
 * string or all-digit text.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType

internal class PointsField(
    private val points: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // The number keyboard is only a hint; pasted text still reaches the digit check in
        // onValueChange.
        TextField(
            value = points.value,
            onValueChange = { input ->
                if (input.isEmpty() || input.all(Char::isDigit)) {
                    // Rejected edits skip this write, so the field redraws the old value. For
                    // example, with "12" shown, typing "a" yields "12a", which fails the check and
                    // leaves "12".
                    points.value = input
                }
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("0") },
            prefix = { Text("₹ ") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
    }
}
