/*
 * Renders a red Save button that sends one updated payment handle for a phone number to the
 * profile view model and then closes the dialog. The edit type string chooses which of the
 * PhonePe, GPay or Paytm fields carries the typed value.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.ProfileViewModel

internal class SaveUpiButton(private val viewModel: ProfileViewModel,
                              private val phoneNumber: String,
                              private val editType: MutableState<String>,
                              private val editValue: MutableState<String>,
                              private val showDialog: MutableState<Boolean>) {

    @Composable
    fun Content() {
        Button(
            onClick = { updateUpiDetails() },
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
            content = { Text("Save") }
        )
    }

    // Only the method being edited gets the new value; the others are sent as null.
    private fun updateUpiDetails() {
        // An editType that matches none of the three names exactly, including a difference in
        // case, sends all three as null.
        viewModel.updateUpiDetails(
            phoneNumber = phoneNumber,
            phonePe = if (editType.value == "PhonePe") editValue.value else null,
            gPay = if (editType.value == "GPay") editValue.value else null,
            paytm = if (editType.value == "Paytm") editValue.value else null
        )
        // The dialog is closed after the call, with no check of its result.
        showDialog.value = false
    }
}
