/*
 * Bundles a title, Compose colour and vector icon into one immutable value compared by content.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class GameMenuItem(val title: String, val color: Color, val icon: ImageVector)
