/*
 * Renders an odd/even bid entry screen. The user picks a session and the ODD or EVEN tab, then
 * enters points, and one pending bid per digit of that tab is queued in BiddingViewModel. Pending
 * bids, submission state and wallet balance are collected from the two view models, while session,
 * tab, points and dialog flags are local remembered state. Submitting checks the summed points
 * against the wallet balance before calling submitBids. The result returns through biddingState,
 * where a LaunchedEffect shows a success dialog and resets the form, or shows a toast on error.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.components.BidAppBar
import com.talranor.ratanmatka.ui.components.BidSuccessDialog
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BidEntry
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Each parameter is used directly: gameName labels the app bar and submission, sessionStatus
 * decides which sessions are offered, and phoneNumber identifies the wallet and the bid
 * submission.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OddEvenScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    viewModel: BiddingViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit
) {
    // Recomposes whenever the view model's queued bid list changes, which drives the bottom bar,
    // the "Placed Bids" list and the submit total.
    val pendingBids by viewModel.pendingBids.collectAsState()
    // Read both by the LaunchedEffect below and by the bottom bar, where a Loading state puts the
    // submit button into its loading mode.
    val biddingState by viewModel.biddingState.collectAsState()
    // Kept as the string the wallet view model exposes. It is parsed only at submit time, so a
    // non-numeric balance counts as 0.0 there.
    val walletBalance by walletViewModel.balance.collectAsState()
    val context = LocalContext.current

    // Only the exact text "Open Session" offers both OPEN and CLOSE. Any other status, including
    // an empty one, offers only CLOSE.
    val availableSessions = remember(sessionStatus) {
        when (sessionStatus) {
            "Open Session" -> listOf("OPEN", "CLOSE")
            else -> listOf("CLOSE")
        }
    }

    // Keyed on availableSessions, so a change of sessionStatus that yields a different list resets
    // the choice to that list's first entry. For example, "Open Session" starts on OPEN.
    var selectedSession by remember(availableSessions) {
        mutableStateOf(availableSessions.firstOrNull() ?: "CLOSE")
    }
    var selectedTab by remember { mutableStateOf(0) } // 0: ODD, 1: EVEN
    var points by remember { mutableStateOf("") }
    // Controls whether the session dropdown below is shown. It is closed on item click or dismiss.
    var dropdownExpanded by remember { mutableStateOf(false) }
    
    // For Odd Even game, we just use 0-9
    val oddNumbers = listOf("1", "3", "5", "7", "9")
    // Order matches the subtitle strings on the tab cards. Each list produces exactly five bids
    // per add.
    val evenNumbers = listOf("2", "4", "6", "8", "0")

    var showSuccessDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the balance is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Re-runs each time biddingState changes value. Only Success and Error have side effects, and
    // other states such as Loading are ignored.
    LaunchedEffect(biddingState) {
        when (biddingState) {
            is BiddingState.Success -> {
                showSuccessDialog = true
                // After a successful submit the form returns to the ODD tab with empty points, so
                // the next entry starts fresh.
                selectedTab = 0
                points = ""
                // Empties the pending list, which also hides the bottom bar and the "Placed Bids"
                // section.
                viewModel.clearBids()
                // Refreshes the balance so the app bar reflects the amount just deducted by the
                // submission.
                walletViewModel.fetchWalletBalance(phoneNumber)
            }
            is BiddingState.Error -> {
                // The smart cast from the when branch does not apply to a delegated property,
                // hence the explicit cast to read message.
                Toast.makeText(context, (biddingState as BiddingState.Error).message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            BidAppBar(
                gameName = gameName,
                subtitle = "ODD EVEN",
                balance = walletBalance,
                onBack = onBack
            )
        },
        bottomBar = {
            if (pendingBids.isNotEmpty()) {
                // Shown only while bids are queued. Points strings are parsed as doubles, with
                // unparseable ones counting as 0, summed and truncated, so five bids of 50 show
                // 250.
                BottomBidBar(
                    totalBids = pendingBids.size,
                    totalPoints = pendingBids.sumOf { it.points.toDoubleOrNull() ?: 0.0 }.toInt(),
                    isLoading = biddingState is BiddingState.Loading,
                    onSubmit = { 
                        val balanceValue = walletBalance.toDoubleOrNull() ?: 0.0
                        val totalBidAmount = pendingBids.sumOf { 
                            it.points.toDoubleOrNull() ?: 0.0 
                        }
                        
                        if (totalBidAmount > balanceValue) {
                            // For example, a balance of "200" against five bids of 50 gives 250.0
                            // > 200.0, so this toast appears and nothing is sent.
                            Toast.makeText(context, "Insufficient wallet balance. Required: ₹$totalBidAmount, Available: ₹$balanceValue", Toast.LENGTH_LONG).show()
                        } else {
                            // Submission sends the view model's own pending list; only the phone
                            // number and game name are passed here. The outcome arrives through
                            // biddingState.
                            viewModel.submitBids(
                                phoneNumber = phoneNumber,
                                gameName = gameName
                            ) 
                        }
                    }
                )
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA)),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                // The read-only text field acts as the anchor and the menu lists
                // availableSessions; tapping toggles the expanded flag.
                ExposedDropdownMenuBox(
                    expanded = dropdownExpanded,
                    onExpandedChange = { dropdownExpanded = !dropdownExpanded },
                    modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth()
                ) {
                    // onValueChange is empty and readOnly is set, so the value can only change
                    // through a menu item click.
                    OutlinedTextField(
                        value = selectedSession,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Select Session") },
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Default.KeyboardArrowDown,
                                contentDescription = null
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .menuAnchor(),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            unfocusedContainerColor = Color.White,
                            unfocusedBorderColor = Color(0xFFE0E0E0)
                        )
                    )
                    // Rendered under the anchor field while dropdownExpanded is true; tapping
                    // outside calls onDismissRequest and closes it.
                    ExposedDropdownMenu(
                        expanded = dropdownExpanded,
                        onDismissRequest = { dropdownExpanded = false },
                        modifier = Modifier.background(Color.White)
                    ) {
                        // With a non-open session this shows a single CLOSE item, so the choice
                        // cannot change.
                        availableSessions.forEach { session ->
                            DropdownMenuItem(
                                text = { Text(session) },
                                onClick = {
                                    selectedSession = session
                                    dropdownExpanded = false
                                }
                            )
                        }
                    }
                }
            }

            item {
                // ODD / EVEN Tab select
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Both cards get weight 1f, so they split the row width equally after the 12
                    // dp gap.
                    TabDetailButton(
                        title = "ODD",
                        subtitle = "1,3,5,7,9",
                        isSelected = selectedTab == 0,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 0 }
                    )
                    TabDetailButton(
                        title = "EVEN",
                        subtitle = "2,4,6,8,0",
                        isSelected = selectedTab == 1,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 1 }
                    )
                }
            }

            // Recomputed on each composition, so switching tabs changes which five digits the next
            // add uses without clearing typed points.
            item {
                // form - Points only (No Amount field for Odd Even Screen)
                val currentNumbers = if (selectedTab == 0) oddNumbers else evenNumbers
                
                Column(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text("Bid Information", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    
                    // Non-digit characters are stripped on every change, so pasting "1a2" leaves
                    // "12".
                    OutlinedTextField(
                        value = points,
                        onValueChange = { points = it.filter { char -> char.isDigit() } },
                        label = { Text("Points", fontSize = 12.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            if (points.isNotEmpty()) {
                                // A digit string too long for Int gives null here and becomes 0,
                                // so it is rejected like any value under 10.
                                val finalPoints = points.toIntOrNull() ?: 0
                                // Unlike the button below, the keyboard Done action shows no
                                // message when points are under 10; it just leaves the field as
                                // is.
                                if (finalPoints >= 10) {
                                    // One bid is added per digit of the selected tab, all with the
                                    // same points, so 50 points on ODD adds five entries and a
                                    // later total of 250.
                                    currentNumbers.forEach { num ->
                                        viewModel.addBid(
                                            digit = num,
                                            points = finalPoints.toString(),
                                            session = selectedSession,
                                            gameType = "Odd Even"
                                        )
                                    }
                                    // Cleared only after all five bids are queued, so the field
                                    // keeps a rejected value for correction.
                                    points = ""
                                }
                            }
                        }),
                        singleLine = true
                    )
                    Button(
                        onClick = {
                            if (points.isNotEmpty()) {
                                // Same parse as the Done action: "5" gives 5 and a too-long string
                                // gives 0, and both hit the minimum check.
                                val finalPoints = points.toIntOrNull() ?: 0
                                // 10 is the smallest accepted value, checked per digit. The queued
                                // total for one add is five times the entered points.
                                if (finalPoints < 10) {
                                    Toast.makeText(context, "Minimum 10 points required", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Identical to the Done path, so one press with 20 points on
                                    // EVEN queues 2, 4, 6, 8 and 0 at 20 each.
                                    currentNumbers.forEach { num ->
                                        viewModel.addBid(
                                            digit = num,
                                            points = finalPoints.toString(),
                                            session = selectedSession,
                                            gameType = "Odd Even"
                                        )
                                    }
                                    points = ""
                                }
                            } else {
                                // Reached only for an empty field, since the filter above keeps
                                // nothing but digits.
                                Toast.makeText(context, "Please enter points", Toast.LENGTH_SHORT).show()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed),
                        shape = RoundedCornerShape(8.dp),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Add to Bid List")
                    }
                }
            }

            // The header and rows exist only while bids are queued, matching the bottom bar's
            // condition.
            if (pendingBids.isNotEmpty()) {
                item {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 8.dp)) {
                        Text("Placed Bids", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    }
                }
                // The index is the bid's position in the current list, so removeBid drops that
                // exact entry even when several bids share digit and points.
                itemsIndexed(pendingBids) { index, bid ->
                    BidRow(bid = bid, onDelete = { viewModel.removeBid(index) })
                }
            }
        }
    }

    // Drawn outside the Scaffold, so it overlays the whole screen until dismissed, which resets
    // the flag.
    if (showSuccessDialog) {
        BidSuccessDialog(onDismiss = { showSuccessDialog = false })
    }
}

/**
 * A 60 dp clickable card showing a title over a smaller subtitle. isSelected switches between
 * filled red and white outlined styling.
 */
@Composable
fun TabDetailButton(
    title: String,
    subtitle: String,
    isSelected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so the weight from the Row is applied before the fixed
    // height and click handling.
    Surface(
        modifier = modifier
            .height(60.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) PrimaryRed else Color.White,
        shadowElevation = if (isSelected) 4.dp else 0.dp,
        border = BorderStroke(1.dp, if (isSelected) PrimaryRed else Color(0xFFE2E4EC))
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = if (isSelected) Color.White else Color.Gray,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(2.dp))
            // The subtitle text is 70% opaque white on the red card, so it stays readable but less
            // prominent than the title.
            Text(
                text = subtitle,
                color = if (isSelected) Color.White.copy(alpha = 0.7f) else Color.Gray,
                fontSize = 11.sp
            )
        }
    }
}
