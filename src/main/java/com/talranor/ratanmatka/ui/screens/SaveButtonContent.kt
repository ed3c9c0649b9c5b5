/*
 * Fills the save button's row. While isLoading is true, it shows only a 24.dp white spinner.
 * Otherwise it shows a 20.dp save icon, an 8.dp gap and the label. isLoading is fixed when the
 * object is built, so switching between the two looks requires a new instance.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the save button; shows a spinner while the update is in progress.
private class SaveButtonContent(
    private val isLoading: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
        } else {
            // The content description is null, so accessibility services get no separate text for
            // the icon and rely on the label beside it.
            Icon(Icons.Default.Save, null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("Update Bank Details", fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.4.sp)
        }
    }
}
