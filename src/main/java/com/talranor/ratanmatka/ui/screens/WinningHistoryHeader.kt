/*
 * Draws the top bar of the winning-history screen: a back button that calls the caller's onBack, a
 * two-line title and a green WINS badge. The isDisawar flag changes nothing but the subtitle text,
 * and navigation is left to the caller.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WinningHistoryHeader(onBack: () -> Unit, isDisawar: Boolean) {
    Row(
        modifier          = Modifier
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, null, tint = Color(0xFF1A1D2E))
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all the width left after the button, spacer and badge,
        // which pushes the badge to the row's right end.
        Column(modifier = Modifier.weight(1f)) {
            Text("Winning History", color = Color(0xFF1A1D2E), fontSize = 17.sp, fontWeight = FontWeight.W800)
            // The subtitle reads "Gali Disawar" when isDisawar is true, otherwise a generic
            // caption.
            Text(if (isDisawar) "Gali Disawar" else "Your winning records", color = Color.Gray, fontSize = 11.sp)
        }
        // A pale green fill and a WinGreen border at 20% alpha keep the badge subtle beside the
        // title.
        Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFFF0FFF4), border = BorderStroke(1.dp, WinGreen.copy(alpha = 0.2f))) {
            Text("WINS", color = WinGreen, fontSize = 9.sp, fontWeight = FontWeight.W800, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
        }
    }
}
