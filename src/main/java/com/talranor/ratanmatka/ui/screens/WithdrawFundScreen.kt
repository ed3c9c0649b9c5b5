/*
 * Shows the withdrawal screen: it loads the wallet balance once on entry, displays it, takes an
 * amount the user types and checks it against limits before asking the view model to withdraw. The
 * composable reads several view-model flows as Compose state, so balance, loading flag, wallet
 * data and action results redraw the screen when they change. The typed amount lives in one
 * remembered state object that the input field and the button's check share. Results of a
 * withdrawal come back through walletState, and a keyed effect turns them into toasts.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletState
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun WithdrawFundScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // Kept as a State object rather than unwrapped with `by`, because WithdrawBalanceRow takes the
    // State itself.
    val balance = viewModel.balance.collectAsState()
    val walletData by viewModel.walletData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // The holder is kept separately from the `amount` delegate so the same object can be handed to
    // WithdrawAmountField, while the button reads it through `amount`.
    val amountState = remember { mutableStateOf("") }
    var amount by amountState
    val context = LocalContext.current

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.fetchWalletBalance(phoneNumber) }

    val walletState by viewModel.walletState.collectAsState()
    // The effect restarts only when walletState changes by equality. On success it also clears the
    // amount; Error only shows a toast, and every other state is ignored.
    LaunchedEffect(walletState) {
        when (val state = walletState) {
            is WalletState.ActionSuccess -> {
                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
                // Resetting the shared holder empties the input, so the next tap hits the
                // empty-amount check.
                amount = ""
            }
            is WalletState.Error -> Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            Surface(shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp), color = PrimaryRed, shadowElevation = 8.dp) {
                TopBarContent(onBack = onBack)
            }
        },
        containerColor = Color(0xFFF5F6FA)
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).fillMaxSize().background(Color(0xFFF5F6FA)).verticalScroll(rememberScrollState())
        ) {
            Surface(
                modifier = Modifier.padding(16.dp).fillMaxWidth().shadow(4.dp, RoundedCornerShape(16.dp)),
                shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) { WithdrawBalanceRow(balance)() }

            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("Withdraw Fund", color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W700)
            }

            Surface(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth(),
                shape = RoundedCornerShape(14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // The field gets the holder, not its value, so the button's check sees what is in
                // that holder.
                WithdrawAmountField(amountState)()
            }

            // The empty check runs first; non-numeric text then becomes 0 and fails the minimum.
            // With no wallet data or a non-integer limit such as "25.5", the limits fall back to
            // 10 and 50000. For example, "abc" gives 0 < 10 and the toast "Minimum withdrawal is
            // ₹10". The raw string, not the parsed number, is sent to withdraw.
            Button(
                onClick = {
                    val amt = amount.toIntOrNull() ?: 0
                    val min = walletData?.get("min_withdraw")?.toString()?.toIntOrNull() ?: 10
                    val max = walletData?.get("max_withdraw")?.toString()?.toIntOrNull() ?: 50000

                    when {
                        amount.isEmpty() -> Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show()
                        amt < min -> Toast.makeText(context, "Minimum withdrawal is ₹$min", Toast.LENGTH_SHORT).show()
                        amt > max -> Toast.makeText(context, "Maximum withdrawal is ₹$max", Toast.LENGTH_SHORT).show()
                        else -> viewModel.withdraw(
                            phoneNumber = phoneNumber,
                            amount = amount,
                            remark = "Withdrawal Request"
                        )
                    }
                },
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp).fillMaxWidth().height(54.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
            ) { WithdrawButtonContent(isLoading)(this) }

            // Receives the raw wallet map and the context.
            Surface(
                modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 30.dp).fillMaxWidth(),
                shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) { WithdrawFundContent(walletData, context) }
        }
    }
}

/**
 * Draws the header row inside the red top-bar surface: a back icon that calls onBack, then the
 * screen title.
 */
@Composable
private fun TopBarContent(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Text("Withdraw Fund", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
