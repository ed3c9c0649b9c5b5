/*
 * Binds a full-width, single-line text field labelled Number to a shared string, so any holder of
 * that same state sees each keystroke.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class EditValueField(
    private val editValue: MutableState<String>
) {

    @Composable
    fun Content() {
        // Each change is stored exactly as typed, with no filtering of characters.
        OutlinedTextField(
            value = editValue.value,
            onValueChange = { editValue.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Number") },
            singleLine = true
        )
    }

}
