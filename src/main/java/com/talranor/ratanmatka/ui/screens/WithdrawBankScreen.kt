/*
 * Shows a bank-details form for withdrawals, together with the current wallet balance and a card
 * of withdrawal rules. The four text fields start from the caller's initial values and are then
 * held in local Compose state, so typing never touches the view model until the save button is
 * pressed. On entry the screen asks the view model to fetch the balance for the phone number, then
 * renders balance, wallet data, loading flag and action state from the view model's flows. Saving
 * is reported back through walletState: a success shows a toast and leaves the screen, and an
 * error only shows a toast. BankInputField and RuleRow are stateless helpers that only draw what
 * they are given.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ContactPage
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletState
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * phoneNumber identifies the wallet for both the balance fetch and the save call; onBack is used
 * by the top-bar arrow and again after a successful save.
 */
@Composable
fun WithdrawBankScreen(
    phoneNumber: String,
    viewModel: WalletViewModel,
    initialBankName: String,
    initialAccount: String,
    initialIfsc: String,
    initialHolder: String,
    onBack: () -> Unit
) {
    // remember has no key, so the initial values are read only on first composition; if the caller
    // later passes different initial strings, the fields keep whatever they already hold.
    var bankName by remember { mutableStateOf(initialBankName) }
    var accountNumber by remember { mutableStateOf(initialAccount) }
    var ifscCode by remember { mutableStateOf(initialIfsc) }
    var accountHolder by remember { mutableStateOf(initialHolder) }

    // Each collectAsState subscribes to a view-model flow and recomposes the screen when it emits,
    // so balance, wallet data and the spinner update without any manual refresh.
    val balance by viewModel.balance.collectAsState()
    val walletInfo by viewModel.walletData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val context = LocalContext.current

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition, so the balance is requested a single time per visit.
    LaunchedEffect(Unit) {
        viewModel.fetchWalletBalance(phoneNumber)
    }

    val walletState by viewModel.walletState.collectAsState()
    // Keyed on walletState, so the block restarts only when the state value changes; the same
    // state emitted again does not show a second toast. Any state other than ActionSuccess or
    // Error is ignored here.
    LaunchedEffect(walletState) {
        when (walletState) {
            is WalletState.ActionSuccess -> {
                // The cast is needed because walletState is a delegated property, which Kotlin
                // cannot smart-cast inside the when branch.
                Toast.makeText(context, (walletState as WalletState.ActionSuccess).message, Toast.LENGTH_SHORT).show()
                // Navigation happens right after the toast, so a successful save both confirms and
                // closes the screen in one step.
                onBack()
            }
            is WalletState.Error -> Toast.makeText(context, (walletState as WalletState.Error).message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    // These three colours are repeated with the same values in BankInputField and RuleRow, so the
    // page background, borders and dark text match across all of them.
    val light = Color(0xFFF5F6FA)
    val border = Color(0xFFE2E4EC)
    val text = Color(0xFF1A1D2E)

    Scaffold(
        containerColor = light,
        topBar = {
            Surface(
                color = PrimaryRed,
                shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
                shadowElevation = 4.dp
            ) {
                // statusBarsPadding comes before height, so the 56dp applies to the content below
                // the inset; with a 24dp status bar the red bar is 80dp tall while its colour
                // still runs under the status bar.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(56.dp)
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White)
                    }
                    Text(
                        text = "Bank Details",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            }
        }
    ) { pad ->
        Column(
            Modifier
                .padding(pad)
                .fillMaxSize()
                .background(light)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            // Balance Card
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, border),
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp))
            ) {
                // The Column padding is inside the Surface, so the white card and its 1dp border
                // wrap the 16dp inset.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.AccountBalanceWallet,
                            null,
                            tint = PrimaryRed,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(Modifier.width(7.dp))
                        Text(
                            "Your Balance",
                            color = Color.Gray,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W600,
                            letterSpacing = 0.3.sp
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    // The balance is shown exactly as its string form, with no rounding or
                    // grouping applied here.
                    Text(
                        text = "₹$balance",
                        color = text,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.W800,
                        letterSpacing = (-0.3).sp
                    )
                }
            }

            // The spacers between sections set the vertical rhythm: 24dp before each section
            // header and 12dp between a header and its card.
            Spacer(Modifier.height(24.dp))

            // ── FORM SECTION HEADER ──
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 4dp by 18dp rounded red bar marks the section title; the same bar is built
                // again for the Important Info header.
                Box(
                    Modifier
                        .width(4.dp)
                        .height(18.dp)
                        .background(PrimaryRed, RoundedCornerShape(4.dp))
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Bank Details",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W700,
                    color = Color.Gray,
                    letterSpacing = 0.3.sp
                )
            }

            Spacer(Modifier.height(12.dp))

            // ── FORM ──
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, border),
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp))
            ) {
                Column(
                    Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(11.dp)
                ) {
                    // Each field writes straight back into its own remembered state, so the values
                    // sent on save are exactly what is on screen.
                    BankInputField(
                        hint = "Bank Name",
                        icon = Icons.Filled.AccountBalance,
                        value = bankName,
                        onValueChange = { bankName = it }
                    )

                    BankInputField(
                        hint = "Account Number",
                        icon = Icons.Filled.AccountCircle,
                        value = accountNumber,
                        onValueChange = { accountNumber = it }
                    )

                    BankInputField(
                        hint = "IFSC Code",
                        icon = Icons.Filled.ContactPage,
                        value = ifscCode,
                        onValueChange = { ifscCode = it }
                    )

                    BankInputField(
                        hint = "Account Holder Name",
                        icon = Icons.Filled.Person,
                        value = accountHolder,
                        onValueChange = { accountHolder = it }
                    )
                }
            }

            // The button sits outside the form card, so its 54dp height and 14dp corners are
            // independent of the card layout.
            Spacer(Modifier.height(20.dp))

            // ── SAVE BUTTON ──
            Button(
                onClick = {
                    if (bankName.isNotEmpty() && accountNumber.isNotEmpty() && ifscCode.isNotEmpty() && accountHolder.isNotEmpty()) {
                        // Reached only when all four fields are non-empty; a field of only spaces
                        // counts as filled, and the values are passed as typed, without trimming.
                        viewModel.updateBankDetails(phoneNumber, bankName, accountNumber, ifscCode, accountHolder)
                    } else {
                        // On any empty field nothing is sent to the view model, and this toast is
                        // the only feedback.
                        Toast.makeText(context, "Please fill all bank details", Toast.LENGTH_SHORT).show()
                    }
                },
                enabled = !isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
            ) {
                // The button is also disabled while loading, so the spinner replaces the label and
                // a second tap cannot send the details again until the flag clears.
                if (isLoading) {
                    CircularProgressIndicator(color = Color.White, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.Save, null, tint = Color.White, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(10.dp))
                    Text("SAVE BANK DETAILS", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.W800)
                }
            }

            Spacer(Modifier.height(24.dp))

            // ── IMPORTANT INFO SECTION ──
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .width(4.dp)
                        .height(18.dp)
                        .background(PrimaryRed, RoundedCornerShape(4.dp))
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Important Info",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W700,
                    color = Color.Gray,
                    letterSpacing = 0.3.sp
                )
            }

            Spacer(Modifier.height(12.dp))

            // Each rule row pads itself by 16dp on both sides, and every Divider uses the same
            // horizontal padding, so the separators line up with the row text rather than the card
            // edge.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, border),
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(16.dp))
            ) {
                Column {
                    // Apart from Max Withdraw, the rule values are fixed strings in this file and
                    // do not come from wallet data.
                    RuleRow(Icons.Filled.AccountBalanceWallet, Color(0xFF22C55E), "Min Deposit", "₹100")
                    Divider(color = border.copy(alpha = 0.5f), modifier = Modifier.padding(horizontal = 16.dp))

                    RuleRow(Icons.Filled.Savings, Color(0xFF7C3AED), "Min Withdraw", "₹400")
                    Divider(color = border.copy(alpha = 0.5f), modifier = Modifier.padding(horizontal = 16.dp))

                    // If walletData is null, or it has no "max_withdraw" key, or the value is null,
                    // the row shows ₹250000. Whatever
                    // value is present is printed through toString, e.g. a Double 50000.0 shows as
                    // "₹50000.0".
                    RuleRow(Icons.Filled.TrendingUp, Color(0xFFFFA500), "Max Withdraw",
                        "₹${walletInfo?.get("max_withdraw") ?: 250000}")
                    Divider(color = border.copy(alpha = 0.5f), modifier = Modifier.padding(horizontal = 16.dp))

                    // This range and the Off Days value below are display text only; nothing on
                    // this screen stops a save outside them.
                    RuleRow(Icons.Filled.Timer, Color(0xFF0EA5A4), "Withdrawal Time", "11am–4pm")
                    Divider(color = border.copy(alpha = 0.5f), modifier = Modifier.padding(horizontal = 16.dp))

                    RuleRow(Icons.Filled.Today, Color(0xFFFF8C69), "Off Days", "Sunday")
                }
            }
        }
    }
}

// ── Helper Composable ──
@Composable
fun BankInputField(hint: String, icon: ImageVector, value: String, onValueChange: (String) -> Unit) {
    // bg uses the same value as the screen's light colour, so the field blends with the page
    // background rather than the white card.
    val bg = Color(0xFFF5F6FA)
    val border = Color(0xFFE2E4EC)
    val text = Color(0xFF1A1D2E)

    // The Surface gives the field its rounded 12dp shape, fill and border, and the text field's
    // container colours are transparent so this fill shows through.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = bg,
        border = BorderStroke(1.dp, border)
    ) {
        // singleLine keeps Enter from adding new lines, so each value stays on one line; the hint
        // shows only while the value is empty, as a placeholder.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = {
                Text(hint, color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.W500)
            },
            leadingIcon = {
                Icon(icon, null, tint = PrimaryRed, modifier = Modifier.size(16.dp))
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedTextColor = text,
                unfocusedTextColor = text
            ),
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
        )
    }
}

/**
 * Draws one label and value line with a tinted icon tile; the caller supplies the accent colour,
 * which is used both for the icon and for its faded background.
 */
@Composable
fun RuleRow(icon: ImageVector, color: Color, label: String, value: String) {
    val text = Color(0xFF1A1D2E)
    // padding comes before fillMaxWidth, so the row spans the card and its content sits 16dp in
    // from each side.
    Row(
        Modifier
            .padding(horizontal = 16.dp, vertical = 13.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile background is the accent colour at 12% alpha, giving a pale square behind an
        // icon drawn at full strength.
        Surface(
            modifier = Modifier.size(36.dp),
            shape = RoundedCornerShape(10.dp),
            color = color.copy(alpha = 0.12f)
        ) {
            // The 9dp padding inside the 36dp tile leaves 36 − 2×9 = 18dp for the icon itself.
            Icon(icon, null, tint = color, modifier = Modifier.padding(9.dp))
        }
        Spacer(Modifier.width(12.dp))
        // The label is stacked above the value, in smaller grey text, so the value reads as the
        // main line of each row.
        Column {
            Text(label, color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.W500)
            Spacer(Modifier.height(2.dp))
            Text(value, color = text, fontSize = 13.sp, fontWeight = FontWeight.W700)
        }
    }
}
