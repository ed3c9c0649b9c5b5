/*
 * Shows a points text field and an ADD button inside a lazy list item, and on ADD adds one bid for
 * each number of the chosen odd or even group. All input lives in MutableState objects passed in
 * by the caller: the points text, the session and the tab value, where 0 means no group, 1 odd and
 * 2 even. addBids checks the tab first and then the points, calls viewModel.addBid once per
 * number, and then clears the points text.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BiddingViewModel

/**
 * The states are held by reference, so edits made here are seen by any other composable that reads
 * the same state objects.
 */
class OddEvenScreenInputItem(private val context: Context,
                             private val viewModel: BiddingViewModel,
                             private val selectedSessionState: MutableState<String>,
                             private val pointsState: MutableState<String>,
                             private val oddNumbers: List<String>,
                             private val evenNumbers: List<String>,
                             private val selectedTabState: MutableState<Int>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val inputShape = RoundedCornerShape(12.dp)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextField(
                value = pointsState.value,
                onValueChange = { if (it.length<=6) pointsState.value = it },
                placeholder = { Text("POINTS") },
                prefix = { Text("₹ ") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f).shadow(4.dp, inputShape),
                shape = inputShape,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            Spacer(modifier = Modifier.width(12.dp))

            Button(
                onClick = { addBids() },
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
                shape = inputShape,
                modifier = Modifier.height(56.dp)
            ) { Text("ADD", color = Color.White, fontWeight = FontWeight.Bold) }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }



    /** Adds one bid per number of the selected odd or even group, then clears the points field. */
    private fun addBids() {
        // A value of 0 means no group is chosen yet, so nothing is added.
        if (selectedTabState.value == 0) { Toast.makeText(context, "Please select Odd or Even", Toast.LENGTH_SHORT).show(); return }
        // Empty or non-numeric text becomes 0, so it fails the next check, the same as a value
        // that is too small.
        val enteredPoints = pointsState.value.toIntOrNull() ?: 0
        // For example, "9" shows the toast and returns, while "10" goes on.
        if (enteredPoints < 10) { Toast.makeText(context, "Minimum points ₹10", Toast.LENGTH_SHORT).show(); return }

        // Any tab value other than 1 picks evenNumbers, because the tab check has already ruled
        // out 0.
        val toAdd = if (selectedTabState.value == 1) oddNumbers else evenNumbers
        // Each number gets the full entered amount, so 4 numbers at 10 points make 4 bids of 10
        // each. The raw text is passed on, not the parsed number.
        toAdd.forEach { num ->
            viewModel.addBid(num, pointsState.value, selectedSessionState.value, "Odd Even")
        }
        // This line is reached only after all the bids are added. An early return leaves the text
        // in place so the user can correct it.
        pointsState.value = ""
    }


}
