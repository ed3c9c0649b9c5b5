/*
 * Renders the points field and Enter button as one lazy-list item. On submit it adds one "Red
 * Bracket" bid for every number in the chosen bracket list. The selected tab, points text and
 * session are MutableStates owned by the caller, so this item reads them and writes them back. The
 * tab is 0 while no bracket is chosen, 1 for half and 2 for full. Submit checks the tab, then
 * checks for at least 10 points, then calls addBid once per number, and finally clears the points.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingViewModel

/**
 * The state holders are shared with the caller, so clearing points here also empties the field the
 * caller shows.
 */
internal class BidEntryItem(
    private val context: Context,
    private val viewModel: BiddingViewModel,
    private val selectedSession: MutableState<String>,
    private val points: MutableState<String>,
    private val halfRedBracket: List<String>,
    private val fullRedBracket: List<String>,
    private val selectedTab: MutableState<Int>,
) {
    /**
     * Declared as an extension on LazyItemScope so it can be invoked inside a lazy list's item
     * block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // POINTS + ADD BUTTON
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TextField(
                value = points.value,
                onValueChange = {
                    if (it.length <= 6) points.value = it
                },
                modifier =
                    Modifier

                        .weight(1f)
                        .shadow(
                            elevation = 4.dp,
                            shape = RoundedCornerShape(12.dp),
                        ),
                placeholder = { Text("Points") },
                shape = RoundedCornerShape(12.dp),
                colors =
                    TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                prefix = { Text("₹") },
            )

            Spacer(modifier = Modifier.width(12.dp))

            Button(
                onClick = ::submit,
                modifier = Modifier.height(56.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
            ) {
                Text("Enter")
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }

    private fun submit() {
        // Tab 0 means neither bracket button has been pressed yet, so there is no list to bid on.
        if (selectedTab.value == 0) {
            Toast.makeText(context, "Please select Half or Full", Toast.LENGTH_SHORT).show()
            return
        }

        // Blank or non-numeric text becomes 0. For example, "abc" gives 0 and "9" gives 9, and
        // both fail the minimum check, while "10" passes.
        val pointsVal = points.value.toIntOrNull() ?: 0

        if (pointsVal < 10) {
            Toast.makeText(context, "Minimum points ₹10", Toast.LENGTH_SHORT).show()
            return
        }

        // Any tab value other than 1 selects the full list. Since tab 0 has already returned, in
        // practice this means tab 2.
        val numbersToAdd =
            if (selectedTab.value == 1) halfRedBracket else fullRedBracket

        // Every bid gets the same raw points text, not the parsed number, so "010" is sent exactly
        // as typed. A list with n entries yields n bids, and an empty list adds none.
        numbersToAdd.forEach { redNumber ->
            viewModel.addBid(
                digit = redNumber,
                points = points.value,
                session = selectedSession.value,
                gameType = "Red Bracket",
            )
        }

        // Cleared only after the loop, so every bid in the loop reads the same amount. Each
        // validation failure above returns early and leaves the typed amount in place.
        points.value = ""
    }
}
