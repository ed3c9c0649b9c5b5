/*
 * An immutable rate entry with its min and max rates and a display color.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.compose.ui.graphics.Color

data class RateItem(
    val code: String,
    val name: String,
    val minRate: String,
    val maxRate: String,
    val color: Color
)
