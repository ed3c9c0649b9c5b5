/*
 * Shows two equal-width buttons that write 1 for half or 2 for full into the shared selectedTab,
 * which BidEntryItem reads to pick its number list. The tab stays 0 until one button is pressed,
 * and nothing here sets it back to 0.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TabButtonsItem(
    private val selectedTab: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons compute isSelected from the same state, so pressing one button
            // deselects the other. The subtitles are fixed display text only and play no part in
            // choosing numbers.
            TabDetailButton(
                title = "Half Red Bracket",
                subtitle = "61, 72...",
                isSelected = selectedTab.value == 1,
                modifier = Modifier.weight(1f),
                onClick = { selectedTab.value = 1 },
            )

            TabDetailButton(
                title = "Full Red Bracket",
                subtitle = "11, 22...",
                isSelected = selectedTab.value == 2,
                modifier = Modifier.weight(1f),
                onClick = { selectedTab.value = 2 },
            )
        }

        Spacer(modifier = Modifier.height(18.dp))
    }
}
