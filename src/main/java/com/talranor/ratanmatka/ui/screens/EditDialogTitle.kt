/*
 * Shows a bold heading for an edit dialog, built from the name of the item being edited, which is
 * read from shared state.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class EditDialogTitle(
    private val editType: MutableState<String>
) {

    @Composable
    fun Content() {
        // For example, an editType of "GPay" reads "Update GPay".
        Text(
            text = "Update ${editType.value}",
            fontWeight = FontWeight.W800,
            fontSize = 17.sp
        )
    }

}
