/*
 * Draws two equal-width buttons, Odd and Even, that write 1 or 2 into the shared tab state. Each
 * button shows as selected when the state holds its own value.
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

class OddEvenScreenTabsItem(private val selectedTabState: MutableState<Int>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            TabDetailButton(
                title = "Odd",
                subtitle = "1,3,5,7,9",
                isSelected = selectedTabState.value == 1,
                onClick = { selectedTabState.value = 1 },
                modifier = Modifier.weight(1f)
            )
            TabDetailButton(
                title = "Even",
                subtitle = "2,4,6,8,0",
                isSelected = selectedTabState.value == 2,
                onClick = { selectedTabState.value = 2 },
                modifier = Modifier.weight(1f)
            )
        }

        // This gap separates the tabs from the next list item.
        Spacer(modifier = Modifier.height(18.dp))
    }



}
