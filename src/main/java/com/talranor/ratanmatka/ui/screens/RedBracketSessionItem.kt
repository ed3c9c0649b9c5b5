/*
 * Renders a labelled session selector whose open/closed flag and chosen value both live in
 * caller-owned MutableState holders. Tapping the field only sets the flag to true. Choosing an
 * entry writes the session and closes the menu. Dismissing closes it and leaves the selection
 * unchanged. Because the state is hoisted, the caller supplies the initial session and observes
 * every change.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Session picker row: a clickable field showing the current session that opens a dropdown of available sessions.
@Composable
internal fun LazyItemScope.RedBracketSessionItem(
    dropdownExpanded: MutableState<Boolean>,
    selectedSession: MutableState<String>,
    availableSessions: List<String>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "Session",
                color = Color(0xFF4A4D5E),
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                letterSpacing = 0.3.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The Box holds both the field and the DropdownMenu, so the menu opens anchored to
            // this field's position.
            Box(modifier = Modifier.fillMaxWidth()) {
                // The shadow uses the same 12dp rounded shape as the surface, so it follows the
                // bordered corners.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(12.dp))
                        .clickable { dropdownExpanded.value = true },
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E4EC)),
                ) {
                    // Shows whatever string the state holds, even one not in availableSessions.
                    Text(text = selectedSession.value)
                }
                // Visibility is read from the shared flag on each recomposition, so any writer of
                // dropdownExpanded can open or close the menu.
                DropdownMenu(
                    expanded = dropdownExpanded.value,
                    onDismissRequest = { dropdownExpanded.value = false },
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth(0.4f),
                ) {
                    // Builds one item per list entry, in list order. An empty list opens an empty
                    // menu, and duplicate entries appear as repeated items that write the same
                    // value.
                    availableSessions.forEach { session ->
                        DropdownMenuItem(
                            text = { Text(text = session) },
                            onClick = {
                                selectedSession.value = session
                                dropdownExpanded.value = false
                            },
                        )
                    }
                }
            }
        }
    }
    // This spacer sits outside the Row and adds an 18dp gap after the picker, separate from the
    // Row's horizontal spacing.
    Spacer(modifier = Modifier.height(18.dp))
}
