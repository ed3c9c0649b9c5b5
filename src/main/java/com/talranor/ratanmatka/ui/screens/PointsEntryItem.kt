/*
 * Renders the "Enter Points" block of a lazy list item: a caption, then a rounded white card
 * wrapping the points input, then spacing below. The caller's points state is passed unchanged
 * into PointsField, so digits typed there land in the caller's state object.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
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

/**
 * Holds only the shared points state; invoke is an extension on LazyItemScope, so it can only be
 * called inside a lazy list item's content.
 */
internal class PointsEntryItem(
    private val points: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            text = "Enter Points",
            fontSize = 13.sp,
            color = Color(0xFF4A4D5E),
            fontWeight = FontWeight.W600,
            letterSpacing = 0.3.sp,
        )

        Spacer(Modifier.height(8.dp))

        // The shadow uses the same 12dp rounded shape as the Surface, so the shadow follows the
        // card's corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(2.dp, RoundedCornerShape(12.dp)),
            shape = RoundedCornerShape(12.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Color(0xFFE2E4EC)),
        ) {
            // A new PointsField wrapper is built on every recomposition, but the field's value is
            // read from points.
            PointsField(points)()
        }

        // The larger gap after the card separates this block from whatever the list shows next.
        Spacer(Modifier.height(18.dp))
    }
}
