/*
 * Renders one form row as two equal-width columns: a session picker on the left and a numeric
 * entry field with a suggestion popup on the right. The composables share the caller's
 * MutableState values rather than keeping their own. Clicking the session surface sets
 * dropdownExpanded, and SessionMenuItems writes selectedSession and clears that flag. Each
 * accepted edit in PanaDigitField writes panaDigit and sets suggestionsExpanded, and
 * SuggestionMenuContent receives the same panaDigit and suggestionsExpanded. filteredSuggestions
 * is computed by the caller and is only read here.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties

/**
 * Holds the state for one row of the triple pana form: a session picker on the left and a pana
 * entry field on the right. The MutableState values are owned by the caller, so changes made here
 * show up in the caller's state too. The digit, jodi and other pana forms use it with their own
 * label.
 */
internal data class TriplePanaItemContent(
    private val dropdownExpanded: MutableState<Boolean>,
    private val selectedSession: MutableState<String>,
    private val availableSessions: List<String>,
    private val filteredSuggestions: List<String>,
    private val panaDigit: MutableState<String>,
    private val suggestionsExpanded: MutableState<Boolean>,
    private val label: String
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item. The two weight(1f) columns split the row width evenly after the 12dp gap.
     */
    @Composable
    fun LazyItemScope.Content() {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = "Session", color = Color(0xFF4A4D5E), fontSize = 13.sp, fontWeight = FontWeight.W600,
                    letterSpacing = 0.3.sp)
                Spacer(Modifier.height(8.dp))
                // The Box is the anchor for the DropdownMenu, so the menu opens against the
                // session surface rather than against the whole row.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The click only opens the menu. Closing happens through onDismissRequest or
                    // through an item click in SessionMenuItems.
                    Surface(modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(12.dp))
                        .clickable { dropdownExpanded.value = true }, shape = RoundedCornerShape(12.dp),
                        color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
                        SessionValue(selectedSession)
                    }
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dropdownExpanded.value = false },
                        modifier = Modifier.background(Color.White).fillMaxWidth(0.4f)
                    ) {
                        SessionMenuItems(availableSessions, selectedSession, dropdownExpanded)
                    }
                }
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = label, color = Color(0xFF4A4D5E), fontSize = 13.sp, fontWeight = FontWeight.W600,
                    letterSpacing = 0.3.sp)
                Spacer(Modifier.height(8.dp))
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Surface(modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))) {
                        PanaDigitField(panaDigit, suggestionsExpanded)
                    }
                    // The suggestion menu is composed only when the list is non-empty, so
                    // suggestionsExpanded can be true while nothing shows. For example, if typing
                    // "1" matches nothing, the flag stays true and the menu appears as soon as a
                    // later recomposition brings a non-empty list.
                    if (filteredSuggestions.isNotEmpty()) {
                        DropdownMenu(
                            expanded = suggestionsExpanded.value,
                            onDismissRequest = { suggestionsExpanded.value = false },
                            modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp).background(Color.White),
                            // Non-focusable so typing in the pana field continues while suggestions show
                            properties = PopupProperties(focusable = false)
                        ) {
                            // Builds a SuggestionMenuContent from the same list and shared states,
                            // then calls its invoke() inside the menu's content block.
                            with(SuggestionMenuContent(filteredSuggestions, panaDigit, suggestionsExpanded)) { invoke() }
                        }
                    }
                }
            }
        }
        // Adds 18dp of space after the row within the same lazy item.
        Spacer(Modifier.height(18.dp))
    }
}

@Composable
internal fun SessionValue(selectedSession: MutableState<String>) {
    // SpaceBetween keeps the text at the start and pushes the arrow icon to the end edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows the raw value held in selectedSession, so an empty string leaves the surface with
        // only the arrow visible.
        Text(text = selectedSession.value, color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W600)
        Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = Color(0xFF4A4D5E))
    }
}

/** One item per session; a click picks it and closes the menu. */
@Composable
fun SessionMenuItems(
    sessions: List<String>,
    selectedSession: MutableState<String>,
    dropdownExpanded: MutableState<Boolean>
) {
    // One item per list entry in list order: duplicate names give duplicate items, and an empty
    // list gives a menu with no items.
    sessions.forEach { session ->
        DropdownMenuItem(
            text = { Text(text = session) },
            onClick = {
                selectedSession.value = session
                dropdownExpanded.value = false
            },
        )
    }
}

/** Digits only, as in PointsField; typing opens the suggestions under the field. */
@Composable
internal fun PanaDigitField(panaDigit: MutableState<String>, suggestionsExpanded: MutableState<Boolean>) {
    TextField(
        value = panaDigit.value,
        onValueChange = { input ->
            if (input.isEmpty() || input.all(Char::isDigit)) {
                panaDigit.value = input
                // Set on every accepted change, including clearing the field, so typing again
                // reopens suggestions after the menu was dismissed.
                suggestionsExpanded.value = true
            }
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Enter Number") },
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
