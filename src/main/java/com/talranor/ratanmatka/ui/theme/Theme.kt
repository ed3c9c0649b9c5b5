package com.talranor.ratanmatka.ui.theme

import androidx.compose.ui.graphics.Color

// Same red as PrimaryRed; both names are imported by the screens.
val primaryRed: Color = PrimaryRed
