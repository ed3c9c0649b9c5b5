/*
 * Renders an outlined Cancel button that closes a dialog by writing false into a visibility flag
 * shared with whoever shows that dialog.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CancelDialogButton(
    private val showDialog: MutableState<Boolean>
) {

    @Composable
    fun Content() {
        // Only the flag changes here; nothing is saved.
        OutlinedButton(
            onClick = {
                showDialog.value = false
            },
            content = { Text("Cancel") }
        )
    }

}
