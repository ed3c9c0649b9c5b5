/*
 * Draws a session picker inside a lazy list item: a "Session" caption above a white, bordered card
 * that shows the currently selected session, followed by an 18dp gap. Tapping the card sets the
 * shared expanded flag to true, which opens a dropdown listing the available sessions, and
 * dismissing the dropdown sets the flag back to false. Both the expanded flag and the selected
 * session are MutableState objects owned by the caller, so every read here recomposes when they
 * change.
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds no state of its own; the two MutableState references are shared with the caller and passed
 * on to the menu items, so all of them see one expanded flag and one selection.
 */
private class OddEvenScreenItemContent(
    private val dropdownExpanded: MutableState<Boolean>,
    private val selectedSession: MutableState<String>,
    private val availableSessions: List<String>
) {

    /**
     * Because this is an operator extension on LazyItemScope, an instance can be called like a
     * function, but only inside a lazy list item's scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Session",
                    color = Color(0xFF4A4D5E),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W600,
                    letterSpacing = 0.3.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The Box holds both the card and the menu, so the dropdown is anchored to this
                // box's position.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Only a click opens the menu; closing it is left to the dismiss callback
                    // below and to whatever the menu items do with the shared state.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(elevation = 2.dp, shape = RoundedCornerShape(12.dp))
                            .clickable { dropdownExpanded.value = true },
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        SessionLabel(symbol = "", text = selectedSession.value)
                    }
                    // The menu width is 40% of the width available to the menu, not the card's
                    // full width.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dropdownExpanded.value = false },
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth(0.40f)
                    ) {
                        SessionMenuItems(
                            sessions = availableSessions,
                            selectedSession = selectedSession,
                            dropdownExpanded = dropdownExpanded
                        )
                    }
                }
            }
        }
        // This spacer comes after the Row, so it adds 18dp below the whole picker.
        Spacer(modifier = Modifier.height(18.dp))
    }
}
