/*
 * Builds the top row of a number-picking screen: a session selector and a digit filter side by
 * side, followed by a spacer. SpDpTpScreenItem holds state owned elsewhere and hands it to the
 * composables below. Tapping the session card sets the expanded flag, which DropdownMenu reads,
 * and SessionMenuItems gets both the selection and that flag. Editing the digit field writes the
 * filter text and empties selectedNumbers. All values are Compose state, so every write recomposes
 * whatever reads them.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps references to the caller's state objects and creates none of its own, so any write made
 * here is seen by other code that holds the same objects.
 */
class SpDpTpScreenItem(
    private val dropdownExpandedState: MutableState<Boolean>,
    private val selectedSessionState: MutableState<String>,
    private val availableSessions: List<String>,
    private val digitFilterState: MutableState<String>,
    private val selectedNumbers: SnapshotStateList<String>
) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
        ) {
        // Both columns use weight 1f, so they split the row width equally after the 12 dp gap.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Session",
                color = Color(0xFF4A4D5E),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.3.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The Box holds both the card and the menu, so the DropdownMenu is placed relative to
            // this box rather than to the whole row.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(12.dp))
                        .clickable { dropdownExpandedState.value = true },
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                ) {
                    // With an empty symbol, SessionLabel shows the session text alone, with no
                    // leading space.
                    SessionLabel(
                        symbol = "",
                        text = selectedSessionState.value
                    )
                }
                DropdownMenu(
                    expanded = dropdownExpandedState.value,
                    onDismissRequest = { dropdownExpandedState.value = false },
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth(0.4f) // 40% of the available width
                ) {
                    SessionMenuItems(
                        sessions = availableSessions,
                        selectedSession = selectedSessionState,
                        dropdownExpanded = dropdownExpandedState
                    )
                }
            }
        }
        // This second column mirrors the first: a caption, an 8 dp gap, then a white rounded card.
        Column(modifier = Modifier.weight(1f)) {
            
            Text(
                text = "Filter by Digit",
                color = Color(0xFF4A4D5E),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.3.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(12.dp)),
                shape = RoundedCornerShape(12.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // The filter gets selectedNumbers only so it can empty the list whenever the digit
                // text changes.
                DigitFilter(
                    selectedDigit = digitFilterState,
                    selectedNumbers = selectedNumbers
                )
            }
        }
        }
        // This 18 dp gap follows the Row as a separate sibling, so it spaces the row from the
        // content after it.
        Spacer(modifier = Modifier.height(18.dp))
    }
}

/** The session text with a dropdown arrow; symbol, when not empty, is shown before the text. */
@Composable
fun SessionLabel(symbol: String, text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (symbol.isEmpty()) text else "$symbol $text",
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // A null contentDescription marks the arrow as decorative, so screen readers skip it.
        Icon(imageVector = Icons.Default.KeyboardArrowDown, contentDescription = null, tint = Color.Gray)
    }
}

/** A digit field; any change clears the selected numbers, so no number hidden by the filter stays selected. */
@Composable
fun DigitFilter(selectedDigit: MutableState<String>, selectedNumbers: SnapshotStateList<String>) {
    // The number keyboard only changes which keyboard is shown; it does not filter input. The
    // field can store empty text, several characters or non-digits unchanged, and each call clears
    // the selection.
    TextField(
        value = selectedDigit.value,
        onValueChange = {
            selectedDigit.value = it
            selectedNumbers.clear()
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Digit") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}
