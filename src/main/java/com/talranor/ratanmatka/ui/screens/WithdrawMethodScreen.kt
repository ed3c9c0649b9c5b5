/*
 * Shows where the user's withdrawals are paid: three UPI handles and a bank account, read from the
 * profile view model's userData map. On first composition the screen asks the view model to fetch
 * the profile for phoneNumber, then collects userData and profileState as Compose state. Each card
 * takes its value from one key of the map. Tapping a UPI card fills shared edit state and opens an
 * AlertDialog whose parts receive that state; tapping the bank card hands off to onNavigateBank.
 * Any change of profileState to Success or Error shows its message as a toast. Small private
 * composables draw the top bar, the info note and the card icons.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MobiledataOff
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.ProfileState
import com.talranor.ratanmatka.viewmodel.ProfileViewModel

@Composable
fun WithdrawMethodScreen(
    phoneNumber: String,
    viewModel: ProfileViewModel,
    onNavigateBank: () -> Unit,
    onBack: () -> Unit
) {
    // userData is nullable, and every lookup below uses ?. with an "" fallback. So before the
    // fetch completes, or when a key is absent, each card shows "Not Set" instead of failing.
    val userData by viewModel.userData.collectAsState()
    // Read only by the toast effect below; the layout itself never depends on it.
    val state    by viewModel.profileState.collectAsState()
    val context  = LocalContext.current

    // Edit dialog state
    val showDialogState = remember { mutableStateOf(false) }
    // The delegated property reads and writes the same MutableState holder that is handed to the
    // dialog buttons. A change made from either side therefore recomposes this screen.
    var showDialog  by showDialogState
    val editTypeState  = remember { mutableStateOf("") }   // "Paytm" / "GPay" / "PhonePe"
    // Holds the text being edited. It is seeded from the saved value each time a UPI card is
    // tapped.
    val editValueState = remember { mutableStateOf("") }
    var editType    by editTypeState
    var editValue   by editValueState

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on
    // recomposition; a later change to phoneNumber does not trigger another fetch.
    LaunchedEffect(Unit) { viewModel.fetchProfile(phoneNumber) }

    // Keyed on state, so the effect restarts only when the collected value differs by equality
    // from the previous one. Any ProfileState subtype other than Success or Error shows nothing.
    LaunchedEffect(state) {
        when (val s = state) {
            is ProfileState.Success -> Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show()
            is ProfileState.Error   -> Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            Surface(shape = RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp), color = PrimaryRed, shadowElevation = 4.dp) {
                TopBarContent(onBack)
            }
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
            // ── UPI METHODS ───────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A short red accent bar beside the section heading; the bank section repeats the
                // same header pattern.
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("UPI METHODS", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
            }
            Spacer(Modifier.height(12.dp))

            // The raw value, not the "Not Set" placeholder, is what gets copied into editValue on
            // tap. For example, with no "paytm" entry, paytmVal is "", the card shows "Not Set",
            // and the dialog opens with an empty field.
            val paytmVal = userData?.get("paytm")?.toString() ?: ""
            MethodCard(
                icon      = Icons.Filled.AccountBalanceWallet,
                iconColor = Color(0xFF002970),
                iconBg    = Color(0xFFE8F0FE),
                label     = "Paytm",
                value     = paytmVal.ifEmpty { "Not Set" },
                isSet     = paytmVal.isNotEmpty()
            ) { editType = "Paytm"; editValue = paytmVal; showDialog = true }

            Spacer(Modifier.height(10.dp))

            // This card reads the "phonpe" key of userData, while the edit type it sets is the
            // label "PhonePe". Only the label, not the key, reaches the dialog through editType.
            val phonepeVal = userData?.get("phonpe")?.toString() ?: ""
            MethodCard(
                icon      = Icons.Filled.PhoneAndroid,
                iconColor = Color(0xFF5E35B1),
                iconBg    = Color(0xFFEDE7F6),
                label     = "PhonePe",
                value     = phonepeVal.ifEmpty { "Not Set" },
                isSet     = phonepeVal.isNotEmpty()
            ) { editType = "PhonePe"; editValue = phonepeVal; showDialog = true }

            Spacer(Modifier.height(10.dp))

            // The GPay card reads the "googlepay" key; its edit type is "GPay".
            val gpayVal = userData?.get("googlepay")?.toString() ?: ""
            MethodCard(
                icon      = Icons.Filled.MobiledataOff,
                iconColor = Color(0xFF1A73E8),
                iconBg    = Color(0xFFE8F0FE),
                label     = "GPay",
                value     = gpayVal.ifEmpty { "Not Set" },
                isSet     = gpayVal.isNotEmpty()
            ) { editType = "GPay"; editValue = gpayVal; showDialog = true }

            Spacer(Modifier.height(24.dp))

            // ── BANK ACCOUNT ──────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("BANK ACCOUNT", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
            }
            Spacer(Modifier.height(12.dp))

            // Unlike the UPI cards, this card opens no dialog. Its tap calls onNavigateBank, so
            // the account is only displayed here and is edited elsewhere.
            val bankAcc = userData?.get("bank_account")?.toString() ?: ""
            MethodCard(
                icon      = Icons.Filled.AccountBalance,
                iconColor = Color(0xFF10B981),
                iconBg    = Color(0xFFECFDF5),
                label     = "Bank Account",
                value     = bankAcc.ifEmpty { "Not Set" },
                isSet     = bankAcc.isNotEmpty(),
                onTap     = onNavigateBank
            )

            Spacer(Modifier.height(24.dp))

            // A lightly red-tinted, outlined panel that holds the explanatory note at the bottom
            // of the scrolling column.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape    = RoundedCornerShape(14.dp),
                color    = PrimaryRed.copy(alpha = 0.05f),
                border   = BorderStroke(1.dp, PrimaryRed.copy(alpha = 0.15f))
            ) { WithdrawInfo() }
        }

        // Edit dialog
        if (showDialog) {
            // Each dialog part gets the MutableState holders rather than their current values. The
            // title and text field thus follow edits to type and value, and the save and cancel
            // buttons share the showDialog holder this screen reads. Dismissing from outside only
            // hides the dialog. editType and editValue keep their contents until the next card tap
            // overwrites them.
            AlertDialog(
                onDismissRequest = { showDialog = false },
                confirmButton = {
                    SaveUpiButton(viewModel, phoneNumber, editTypeState, editValueState, showDialogState).Content()
                },
                dismissButton = { CancelDialogButton(showDialogState).Content() },
                title = { EditDialogTitle(editTypeState).Content() },
                text = { EditValueField(editValueState).Content() },
            )
        }
    }
}

// ── Method Card ───────────────────────────────────────────────────

@Composable
fun MethodCard(
    icon: ImageVector,
    iconColor: Color,
    iconBg: Color,
    label: String,
    value: String,
    isSet: Boolean,
    onTap: () -> Unit
) {
    // The border follows isSet: a saved method gets a faint outline in its own colour at 20%
    // alpha, and an unset one gets a neutral grey.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onTap)
            .shadow(4.dp, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, if (isSet) iconColor.copy(0.2f) else Color(0xFFE2E4EC))
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(Modifier.size(48.dp), RoundedCornerShape(13.dp), iconBg) {
                MethodCardIcon(icon,iconColor)
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) lets the text column take the remaining width of the row, which pushes
            // the trailing badge to the right edge.
            Column(Modifier.weight(1f)) {
                Text(label, color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(3.dp))
                Text(
                    value,
                    color = if (isSet) Color(0xFF1A1D2E) else Color.Gray,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            // The badge background also follows isSet, at 10% of iconColor when saved and 8% of
            // the red when not. This matches the icon and tint that MethodCardChevron picks from
            // the same flag.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (isSet) iconColor.copy(0.1f) else PrimaryRed.copy(0.08f)
            ) {
                MethodCardChevron(isSet, iconColor)
            }
        }
    }
}

@Composable
private fun TopBarContent(onBack: () -> Unit) {
    // Back arrow and title drawn in white, relying on the red rounded Surface that the Scaffold
    // topBar wraps around this row.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Text("Withdraw Method", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun WithdrawInfo() {
    // The info icon has no content description, so only the sentence beside it is announced to
    // accessibility services.
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Info, null, tint = PrimaryRed, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        Text(
            "Withdrawals are paid to the UPI id or bank account saved here. Tap a method to add or change it.",
            color = Color(0xFF1A1D2E), fontSize = 12.sp, fontWeight = FontWeight.Medium
        )
    }
}

@Composable
private fun MethodCardIcon(icon: ImageVector, iconColor: Color) {
    // contentDescription is null, so the icon is decorative; the label text in the card carries
    // its meaning.
    Icon(icon, null, tint = iconColor, modifier = Modifier.padding(12.dp))
}

// A saved method shows an edit pencil in its own colour; an unset one shows a red arrow.
@Composable
private fun MethodCardChevron(isSet: Boolean, iconColor: Color) {
    // The fixed 18dp size with 6dp padding keeps the badge the same size whichever icon is chosen.
    Icon(
        if (isSet) Icons.Filled.Edit else Icons.AutoMirrored.Filled.KeyboardArrowRight,
        null,
        tint = if (isSet) iconColor else PrimaryRed,
        modifier = Modifier.padding(6.dp).size(18.dp)
    )
}
