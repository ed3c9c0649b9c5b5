/*
 * Accent red used by screens for bars, buttons, titles and icons.
 */
package com.talranor.ratanmatka.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryRed = Color(0xFFC62828)
