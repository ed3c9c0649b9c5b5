/*
 * Fills a dropdown menu with one item per suggestion. A click stores that suggestion in the
 * caller's selected-digit state and sets the expanded flag false, so the menu closes.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SuggestionMenuContent(
    private val filteredSuggestions: List<String>,
    private val selectedDigit: MutableState<String>,
    private val suggestionsExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Items appear in list order; an empty list emits no items.
        filteredSuggestions.forEach { suggestion ->
            DropdownMenuItem(
                text = { SuggestionLabel(suggestion) },
                onClick = {
                    selectedDigit.value = suggestion
                    suggestionsExpanded.value = false
                },
            )
        }
    }
}

/**
 * Shared label style for every suggestion row.
 */
@Composable
internal fun SuggestionLabel(suggestion: String) {
    Text(text = suggestion, fontSize = 15.sp, fontWeight = FontWeight.W600)
}
