/*
 * Shows four text inputs stacked in a padded column. Each input reads its current String from one
 * MutableState and writes every edit straight back to it. The caller creates and owns these state
 * holders, so it sees each edit as soon as it happens. Because the states are read during
 * composition, Compose redraws this content whenever any of them changes. No trimming or
 * validation happens here, so whatever is typed, including empty text, goes into state unchanged.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Input fields of the bank details form, each bound to its own state.
private class BankFieldsContent(
    private val bankNameState    : MutableState<String>,
    private val accountState     : MutableState<String>,
    private val ifscState        : MutableState<String>,
    private val holderState      : MutableState<String>
) : @Composable () -> Unit {
    /**
     * Runs when an instance is called as a composable lambda. The class keeps only references to
     * the four states and stores no text of its own.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier            = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The value comes from state, and the change callback replaces it with the full new
            // text. Because the field shows only what is in state, removing the assignment would
            // stop edits from appearing.
            BankInputField(
                hint          = "Bank Name",
                icon          = Icons.Default.AccountBalance,
                value         = bankNameState.value,
                onValueChange = { bankNameState.value = it }
            )

            // Four fields share three identical 14.dp gaps, so changing the spacing means editing
            // each one.
            Spacer(Modifier.height(14.dp))

            BankInputField(
                hint          = "Account Number",
                icon          = Icons.Default.CreditCard,
                value         = accountState.value,
                onValueChange = { accountState.value = it }
            )

            Spacer(Modifier.height(14.dp))

            // ── IFSC ──────────────────────────────────────────────────────
            BankInputField(
                hint          = "IFSC Code",
                icon          = Icons.Default.Code,
                value         = ifscState.value,
                onValueChange = { ifscState.value = it }
            )

            Spacer(Modifier.height(14.dp))

            // ── Holder ────────────────────────────────────────────────────
            BankInputField(
                hint          = "Account Holder Name",
                icon          = Icons.Default.Person,
                value         = holderState.value,
                onValueChange = { holderState.value = it }
            )
        }
    }
}
