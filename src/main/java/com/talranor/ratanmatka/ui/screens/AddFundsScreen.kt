/*
 * Lets the user request a deposit. On entry it asks walletViewModel to fetch the balance, then
 * reads four flows from it: balance, walletData, isLoading and walletState. A toast is shown
 * whenever walletState becomes ActionSuccess or Error. The amount is checked locally before
 * addFunds is called, and the form clears itself only through the callback passed to addFunds.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletState
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Deposit request form: shows the balance and the account to pay to, then sends the amount and
 * the payment reference through walletViewModel.addFunds. The outcome comes back through
 * walletState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddFundsScreen(
    phoneNumber: String,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // balance is kept as a State object rather than unwrapped, because BalanceRowContent takes the
    // State itself.
    val balance = walletViewModel.balance.collectAsState()
    val walletData by walletViewModel.walletData.collectAsState()
    val isLoading by walletViewModel.isLoading.collectAsState()
    val walletState by walletViewModel.walletState.collectAsState()
    // Both fields use remember, not rememberSaveable, so typed text is lost on a configuration
    // change.
    var amount by remember { mutableStateOf("") }
    var transDetail by remember { mutableStateOf("") }
    val context = LocalContext.current

    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on
    // recomposition. A new phoneNumber alone does not refetch.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // LaunchedEffect restarts only when walletState is unequal to its previous value, so an equal
    // state arriving twice shows one toast. It also runs on first composition, so a state left
    // over from an earlier action toasts again when the screen reopens.
    LaunchedEffect(walletState) {
        when (val state = walletState) {
            is WalletState.ActionSuccess -> Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            is WalletState.Error -> Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Fund", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryRed)
            )
        },
        containerColor = Color(0xFFF5F6FA)
    ) { padding ->
        Column(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // The balance card is always shown, even before the fetch completes.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) { BalanceRowContent(balance) }

            // The account to pay to, shown only for the keys the wallet data carries.
            val adminUpi = walletData?.get("admin_upi")?.toString().orEmpty()
            // A missing key or null value becomes an empty string, which the check below treats as
            // absent.
            val adminMobile = walletData?.get("admin_mobile")?.toString().orEmpty()
            // The whole card is left out when both values are empty. If only one is present, only
            // its line is shown.
            if (adminUpi.isNotEmpty() || adminMobile.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = PrimaryRed.copy(alpha = 0.05f),
                    border = BorderStroke(1.dp, PrimaryRed.copy(alpha = 0.15f))
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text("Pay To", color = PrimaryRed, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        if (adminUpi.isNotEmpty()) {
                            Spacer(Modifier.height(6.dp))
                            Text("UPI ID: $adminUpi", color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W700)
                        }
                        if (adminMobile.isNotEmpty()) {
                            Spacer(Modifier.height(4.dp))
                            Text("Mobile: $adminMobile", color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W700)
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("Deposit Request", color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W700)
            }
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                label = { Text("Amount") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = transDetail,
                onValueChange = { transDetail = it },
                label = { Text("Transaction Detail") },
                placeholder = { Text("UTR / reference number") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )

            // toIntOrNull gives null for "", "12.5", "1,000" or anything above Int.MAX_VALUE, and
            // null counts as 0 and is rejected; "500" passes. The raw amount string is what gets
            // sent, and transDetail is not checked, so it may be empty.
            Button(
                onClick = {
                    val amt = amount.toIntOrNull() ?: 0
                    if (amt <= 0) {
                        Toast.makeText(context, "Please enter a valid amount", Toast.LENGTH_SHORT).show()
                    } else {
                        // The fields are cleared only if addFunds invokes this callback. Otherwise
                        // the typed values stay for another attempt.
                        walletViewModel.addFunds(phoneNumber, amount, transDetail) {
                            amount = ""
                            transDetail = ""
                        }
                    }
                },
                modifier = Modifier.padding(vertical = 20.dp).fillMaxWidth().height(54.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
            ) {
                // While isLoading is true, the button is disabled through enabled and shows a
                // spinner in place of its label.
                if (isLoading) {
                    CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(22.dp))
                } else {
                    Text("SUBMIT REQUEST", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                }
            }
        }
    }
}
