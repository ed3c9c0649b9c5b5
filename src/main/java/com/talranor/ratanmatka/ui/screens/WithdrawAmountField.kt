/*
 * Renders the withdrawal amount entry as an outlined text field that reads its text from a
 * MutableState supplied by the caller and writes each edit back to it, so the caller owns the
 * value and this class only shows and edits it. Three private composables supply the grey
 * placeholder, the rupee icon at the start and the edit icon at the end.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * Because the class is a composable function type, an instance can be called like a composable
 * lambda. It keeps no state of its own beyond the shared amount reference.
 */
internal class WithdrawAmountField(
    private val amount: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OutlinedTextField(
            value = amount.value,
            onValueChange = { amount.value = it },
            textStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.W800),
            placeholder = { WithdrawAmountPlaceholder() },
            leadingIcon = { WithdrawAmountLeadingIcon() },
            trailingIcon = { WithdrawAmountTrailingIcon() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            colors = TextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1D2E),
                unfocusedTextColor = Color(0xFF1A1D2E),
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent
            )
        )
    }
}

@Composable
private fun WithdrawAmountPlaceholder() {
    Text("Enter Amount", color = Color.Gray, fontSize = 16.sp, fontWeight = FontWeight.W500)
}

@Composable
private fun WithdrawAmountLeadingIcon() {
    Icon(Icons.Default.CurrencyRupee, contentDescription = null, tint = PrimaryRed, modifier = Modifier.size(20.dp))
}

@Composable
private fun WithdrawAmountTrailingIcon() {
    Icon(Icons.Default.Edit, contentDescription = null, tint = Color.Gray, modifier = Modifier.size(18.dp))
}
