/*
 * Shows a user's bid or winning history for a chosen date range, for either the regular market or
 * Gali Disawar, with each BidHistoryModel drawn as a card coloured by its status. BidHistoryScreen
 * owns the From and To dates and an error flag. It picks one of four view-model StateFlows from
 * the two flags and calls HistoryViewModel.loadHistory once on open, on pull-to-refresh and from
 * the Search button. The date states are passed down as MutableState holders, so the date row
 * edits the same values that the screen checks and sends. A digit field holding "NA" counts as
 * absent and gets no badge.
 */
package com.talranor.ratanmatka.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.BidHistoryModel
import com.talranor.ratanmatka.viewmodel.HistoryUiState
import com.talranor.ratanmatka.viewmodel.HistoryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Entry composable. phoneNumber, isWinning and isDisawar go unchanged into every load, so the two
 * flags decide both which list is requested and which StateFlow is watched. onNavigateWins can
 * only be reached through the top bar, and only while isWinning is false.
 */
@Composable
fun BidHistoryScreen(
    viewModel: HistoryViewModel,
    phoneNumber: String,
    isWinning: Boolean,
    isDisawar: Boolean,
    onBack: () -> Unit,
    onNavigateWins: () -> Unit
) {

    // The default window runs from 30 days ago up to today. remember keeps the user's picks across
    // recompositions, but they reset when the screen leaves composition.
    val fromDate = remember { mutableStateOf(LocalDate.now().minusDays(30)) }
    val toDate   = remember { mutableStateOf(LocalDate.now()) }
    // Set when a load is refused because From is after To. It turns the date card's border
    // PrimaryRed until fetchData accepts a range and clears it.
    val dateError = remember { mutableStateOf(false) }

    // apiFmt is the format sent to loadHistory. displayFmt only feeds the DateBox labels, so
    // changing it never changes a request.
    val apiFmt     = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val displayFmt = DateTimeFormatter.ofPattern("dd MMM yyyy")

    // ── Select correct StateFlow ──────────────────────────────────────────
    val stateFlow = remember(isDisawar, isWinning) {
        // Keyed on both flags, so a different combination swaps the observed flow. The else branch
        // is the regular bid list, where neither flag is set.
        when {
            isDisawar && isWinning  -> viewModel.disawarWinState
            isDisawar && !isWinning -> viewModel.disawarBidState
            !isDisawar && isWinning -> viewModel.winState
            else                    -> viewModel.bidState
        }
    }
    // Updates on every emission; a Loading value drives the pull-to-refresh spinner below.
    val uiState by stateFlow.collectAsState()

    // The check-then-load step used by the first load and by pull-to-refresh. It reads the
    // MutableState values at call time, so it always uses the latest picked dates. Example: From
    // one day after To sets dateError and returns without calling the view model. Equal dates
    // pass, because isAfter is false for the same day.
    fun fetchData() {
        if (fromDate.value.isAfter(toDate.value)) {
            dateError.value = true; return
        }
        dateError.value = false
        // Both dates are sent as yyyy-MM-dd strings, together with the phone number and both
        // flags.
        viewModel.loadHistory(
            phoneNumber,
            fromDate.value.format(apiFmt),
            toDate.value.format(apiFmt),
            isWinning,
            isDisawar
        )
    }

    // ── Auto-fetch on open ────────────────────────────────────────────────
    LaunchedEffect(Unit) { fetchData() }

    // ── UI ────────────────────────────────────────────────────────────────
    Scaffold(
        containerColor = Color(0xFFF5F6FA),
        topBar = {
            Surface(
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // The top bar receives only callbacks and flags and holds no state of its own.
                BidHistoryTopBar(
                    onBack            = onBack,
                    isWinning         = isWinning,
                    onNavigateWins    = onNavigateWins,
                    isDisawar = isDisawar
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
        ) {
            // LocalContext gives the Android Context that DatePickerDialog needs for its
            // constructor.
            val context = LocalContext.current

            // ── Date Range Card ───────────────────────────────────────────
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 14.dp)
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(14.dp)),
                shape  = RoundedCornerShape(14.dp),
                color  = Color.White,
                border = BorderStroke(
                    1.dp,
                    if (dateError.value) PrimaryRed else Color(0xFFE2E4EC)
                )
            ) {
                // Receives the MutableState holders themselves, not their values, so a picked date
                // is written straight into the state this screen checks and loads from.
                DateRangeFields(
                    context = context,
                    viewModel = viewModel,
                    phoneNumber = phoneNumber,
                    fromDate = fromDate,
                    toDate = toDate,
                    dateError = dateError,
                    apiFormatter = apiFmt,
                    displayFormatter = displayFmt,
                    isWinning = isWinning,
                    isDisawar = isDisawar

                )
            }

            // ── Pull-to-Refresh + Content ─────────────────────────────────
            PullToRefreshBox(
                isRefreshing = uiState is HistoryUiState.Loading,
                onRefresh    = { fetchData() },
                modifier     = Modifier.fillMaxSize()
            ) {
                // rememberUpdatedState wraps uiState so the content reads the latest value. The
                // call returns a function, which is then invoked with this PullToRefreshBox's
                // scope as its receiver.
                BidHistoryPullToRefreshContent(isDisawar, rememberUpdatedState(uiState), viewModel, phoneNumber,
                    apiFmt, isWinning, fromDate, toDate, dateError)(this)
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// TOP BAR  — back arrow, title and a shortcut to the winning history
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun BidHistoryTopBar(onBack: () -> Unit, isWinning: Boolean, onNavigateWins: () -> Unit, isDisawar: Boolean) {
    Row(
        modifier          = Modifier
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color(0xFF1A1D2E))
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) on the title column pushes the Wins shortcut to the far end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text       = if (isWinning) "Winning History" else "Bid History",
                color      = Color(0xFF1A1D2E),
                fontSize   = 17.sp,
                fontWeight = FontWeight.W800
            )
            // The subtitle depends only on isDisawar, and the title only on isWinning.
            Text(if (isDisawar) "Gali Disawar" else "Your bid records", color = Color.Gray, fontSize = 11.sp)
        }
        // The wins shortcut is only offered from the bid list, not from the winning list itself.
        if (!isWinning) {
            // Tapping anywhere on this pill calls onNavigateWins; nothing in this screen's state
            // changes.
            Surface(
                modifier = Modifier.clickable(onClick = onNavigateWins),
                shape    = RoundedCornerShape(10.dp),
                color    = PrimaryRed.copy(alpha = 0.08f),
                border   = BorderStroke(1.dp, PrimaryRed.copy(alpha = 0.20f))
            ) {
                Row(
                    modifier          = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.EmojiEvents, null, modifier = Modifier.size(14.dp), tint = PrimaryRed)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Wins", color = PrimaryRed, fontSize = 11.sp, fontWeight = FontWeight.W800)
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// DATE RANGE  — From / To boxes that open a date picker, and the search button
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun DateRangeFields(
    context: Context,
    viewModel: HistoryViewModel,
    phoneNumber: String,
    fromDate: MutableState<LocalDate>,
    toDate: MutableState<LocalDate>,
    dateError: MutableState<Boolean>,
    apiFormatter: DateTimeFormatter,
    displayFormatter: DateTimeFormatter,
    isWinning: Boolean,
    isDisawar: Boolean
) {
    // Adapts the three holders to HistoryDateRow's value-plus-callback parameters. The trailing
    // lambda is the Search action, which hands the view model, formatter, flags and holders to
    // fetchData.
    HistoryDateRow(context, fromDate.value, { fromDate.value = it }, toDate.value, { toDate.value = it }, displayFormatter) {
        fetchData(viewModel, phoneNumber, apiFormatter, isWinning, isDisawar, fromDate, toDate, dateError)
    }
}

/** From / To boxes that open a date picker, and the search button (bid and winning history). */
@Composable
internal fun HistoryDateRow(
    context: Context,
    fromDate: LocalDate,
    onFromDateChange: (LocalDate) -> Unit,
    toDate: LocalDate,
    onToDateChange: (LocalDate) -> Unit,
    displayFormatter: DateTimeFormatter,
    onSearch: () -> Unit
) {
    // Stateless: it shows the dates it is given and reports picks through the callbacks, so the
    // caller decides where they are stored.
    Row(
        modifier          = Modifier
            .fillMaxWidth()
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A picked date only updates the range; the list is reloaded by the search button.
        Box(modifier = Modifier
            .weight(1f)
            .clickable { showHistoryDatePicker(context, fromDate, onFromDateChange) }) {
            DateBox("From Date", fromDate.format(displayFormatter))
        }
        // A 1 dp by 36 dp divider between the From and To boxes.
        Box(modifier = Modifier
            .width(1.dp)
            .height(36.dp)
            .background(Color(0xFFE2E4EC)))
        Box(modifier = Modifier
            .weight(1f)
            .clickable { showHistoryDatePicker(context, toDate, onToDateChange) }) {
            DateBox("To Date", toDate.format(displayFormatter))
        }
        // Search runs onSearch with whatever dates the caller holds at that moment.
        Surface(
            modifier = Modifier.clickable(onClick = onSearch),
            shape    = RoundedCornerShape(10.dp),
            color    = PrimaryRed
        ) {
            Text(
                text       = "Search",
                color      = Color.White,
                fontSize   = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier   = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
            )
        }
    }
}

/**
 * Opens the platform date picker on [date] and hands the picked day to [onPick]. The picker's
 * month is zero-based, LocalDate's is one-based.
 */
internal fun showHistoryDatePicker(context: Context, date: LocalDate, onPick: (LocalDate) -> Unit) {
    // Example: a LocalDate month of 3 opens the picker on index 2, and a picked index 2 comes back
    // as month 3. No minimum or maximum date is set here, so From can be picked after To; the
    // screen's fetchData refuses that range before loading.
    DatePickerDialog(
        context,
        { _, year, month, day -> onPick(LocalDate.of(year, month + 1, day)) },
        date.year,
        date.monthValue - 1,
        date.dayOfMonth
    ).show()
}

// ─────────────────────────────────────────────────────────────────────────────
// DATE BOX
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun DateBox(label: String, dateText: String) {
    // A label above an icon-and-date line. dateText is shown exactly as the caller formatted it.
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        Text(
            text       = label,
            color      = Color.Gray,
            fontSize   = 10.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(3.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Icon(
                imageVector        = Icons.Default.CalendarMonth,
                contentDescription = null,
                modifier           = Modifier.size(13.dp),
                tint               = PrimaryRed
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text       = dateText,
                color      = Color(0xFF1A1D2E),
                fontSize   = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// BID CARD
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun BidCard(bid: BidHistoryModel, isDisawar: Boolean) {

    // Matching goes through lowercase, so "WIN" and "Win" both get WinGreen. Any other status,
    // including an empty one, falls back to gray.
    val statusColor = when (bid.status.lowercase()) {
        "win"     -> WinGreen
        "loss"    -> PrimaryRed
        "pending" -> Color(0xFFF59E0B)
        else      -> Color.Gray
    }
    // Uses the same four cases as the colour; an unknown status shows HelpOutline.
    val statusIcon = when (bid.status.lowercase()) {
        "win"     -> Icons.Default.EmojiEvents
        "loss"    -> Icons.Default.Cancel
        "pending" -> Icons.Default.Schedule
        else      -> Icons.Default.HelpOutline
    }

    // The border is the status colour at 18% alpha, so the card's edge follows the status.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(10.dp, RoundedCornerShape(16.dp)),
        shape  = RoundedCornerShape(16.dp),
        color  = Color.White,
        border = BorderStroke(1.dp, statusColor.copy(alpha = 0.18f))
    ) {
        Column {

            // ── Top strip ─────────────────────────────────────────────────
            Surface(
                color  = statusColor.copy(alpha = 0.07f),
                shape  = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            ) {
                // Colour and icon are worked out once above and passed in, which keeps the header
                // strip, the badge and the border in step.
                BidCardHeader(statusColor, statusIcon, bid)
            }

            // ── 3 Info Chips row ───────────────────────────────────────────
            // Type · Session · Amount
            Row(
                modifier              = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment     = Alignment.Top
            ) {
                // Each chip takes weight(1f), so the three split the width left after the two 8 dp
                // spacers evenly.
                InfoChip(
                    icon     = Icons.Default.SportsEsports,
                    label    = "Type",
                    value    = bid.gameType,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(8.dp))
                InfoChip(
                    icon     = Icons.Default.WbSunny,
                    label    = "Session",
                    value    = bid.session,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // bid.amount is interpolated after the rupee sign as it is. highlight switches
                // this chip to PrimaryRed colours.
                InfoChip(
                    icon            = Icons.Default.CurrencyRupee,
                    label           = "Amount",
                    value           = "₹${bid.amount}",
                    highlight       = true,
                    modifier        = Modifier.weight(1f)
                )
            }

            // ── Digit rows ────────────────────────────────────────────────
            if (isDisawar) {
                // Left · Right digits, or a single digit
                if (bid.leftDigit != "NA" || bid.rightDigit != "NA" || bid.openDigit != "NA" ) {
                    // This row is only built when at least one of the three fields is not "NA". A
                    // card with none of them ends after the chips, without this row's bottom
                    // padding.
                    Row(
                        modifier              = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment     = Alignment.Top
                    ) {
                        if (bid.leftDigit != "NA") {
                            DigitBadge(label = "Left", value = bid.leftDigit, modifier = Modifier.weight(1f))
                        }
                        // The spacer only appears between Left and Right, and only when both are
                        // present.
                        if (bid.leftDigit != "NA" && bid.rightDigit != "NA") {
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (bid.rightDigit != "NA") {
                            DigitBadge(label = "Right", value = bid.rightDigit, modifier = Modifier.weight(1f))
                        }
                        // Digit is shown only when there is no Left value. Example: left "NA",
                        // right "4", open "7" gives Right then Digit with no spacer between them.
                        // Left "2" with open "7" shows Left only and leaves the open digit out.
                        if (bid.openDigit != "NA" && bid.leftDigit == "NA") {
                            DigitBadge(label = "Digit", value = bid.openDigit, modifier = Modifier.weight(1f))
                        }
                    }
                }

            } else {
                // The same "NA" rule applies to the four regular-market fields; any one present
                // shows the row.
                if (bid.openPana != "NA" || bid.closePana != "NA" || bid.openDigit != "NA" || bid.closeDigit != "NA" ) {
                    Row(
                        modifier              = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment     = Alignment.Top
                    ) {
                        // Every badge present shares one row with weight(1f) each. Example: only
                        // openPana and closeDigit set gives two equal halves with no spacer
                        // between them, because spacers only pair Open with Close Pana and Open
                        // with Close Digit.
                        if (bid.openPana != "NA") {
                            DigitBadge(label = "Open Pana", value = bid.openPana, modifier = Modifier.weight(1f))
                        }
                        if (bid.openPana != "NA" && bid.closePana != "NA") {
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (bid.closePana != "NA") {
                            DigitBadge(label = "Close Pana", value = bid.closePana, modifier = Modifier.weight(1f))
                        }
                        if (bid.openDigit != "NA") {
                            DigitBadge(label = "Open Digit", value = bid.openDigit, modifier = Modifier.weight(1f))
                        }
                        if (bid.openDigit != "NA" && bid.closeDigit != "NA") {
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (bid.closeDigit != "NA") {
                            DigitBadge(label = "Close Digit", value = bid.closeDigit, modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// BID CARD HEADER  — game name, date and time, and the status badge
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun BidCardHeader(statusColor: Color, statusIcon: ImageVector, bid: BidHistoryModel) {
    // weight(1f) on the text column leaves the status badge its natural width at the row's end.
    Row(
        modifier          = Modifier
            .padding(horizontal = 14.dp, vertical = 11.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // A long game name is cut to one line with an ellipsis, so it cannot push the status
            // badge off the row.
            Text(
                text       = bid.gameName,
                color      = Color(0xFF1A1D2E),
                fontSize   = 15.sp,
                fontWeight = FontWeight.W800,
                maxLines   = 1,
                overflow   = TextOverflow.Ellipsis
            )
            // With an empty date the clock line is left out, as on the wallet history cards.
            if (bid.date.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Schedule, null, modifier = Modifier.size(11.dp), tint = Color.Gray)
                    Spacer(modifier = Modifier.width(4.dp))
                    // The time is added after a dot separator only when it is not empty; an empty
                    // time shows the date alone.
                    Text(
                        text       = bid.date + if (bid.time.isNotEmpty()) "  ·  ${bid.time}" else "",
                        color      = Color.Gray,
                        fontSize   = 10.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        Surface(shape = RoundedCornerShape(20.dp), color = statusColor) {
            Row(
                modifier          = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(statusIcon, null, modifier = Modifier.size(11.dp), tint = Color.White)
                Spacer(modifier = Modifier.width(4.dp))
                // The status is uppercased for display, while the colour lookup lowercased it, so
                // any letter case maps to the same look.
                Text(bid.status.uppercase(), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.W800)
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// INFO CHIP  — small label + value tile used in the 3-column row
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun InfoChip(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    value: String,
    highlight: Boolean = false,
    modifier: Modifier = Modifier
) {
    // highlight swaps all four colours as one set, from neutral grey to PrimaryRed tints.
    val bg     = if (highlight) PrimaryRed.copy(alpha = 0.08f) else Color(0xFFF5F6FA)
    val border = if (highlight) PrimaryRed.copy(alpha = 0.20f) else Color(0xFFE2E4EC)
    val valCol = if (highlight) PrimaryRed else Color(0xFF1A1D2E)
    val lblCol = if (highlight) PrimaryRed else Color.Gray

    Surface(
        modifier = modifier,
        shape    = RoundedCornerShape(10.dp),
        color    = bg,
        border   = BorderStroke(1.dp, border)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
        ) {
            Text(label, color = lblCol, fontSize = 10.sp, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.height(3.dp))
            // One line, no soft wrap and an ellipsis: a long value is cut to fit its third of the
            // row instead of making the chip taller.
            Text(
                value,
                color      = valCol,
                fontSize   = 13.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines   = 1,
                overflow   = TextOverflow.Ellipsis,
                softWrap   = false
            )
        }
    }
}
// ─────────────────────────────────────────────────────────────────────────────
// DIGIT BADGE  — small value tile used inside the digit rows
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun DigitBadge(label: String, value: String, modifier: Modifier = Modifier) {
    // Unlike InfoChip, the value here has no line limit, so a long value wraps and makes the badge
    // taller.
    Surface(
        modifier = modifier,
        shape    = RoundedCornerShape(10.dp),
        color    = Color(0xFFF5F6FA),
        border   = BorderStroke(1.dp, Color(0xFFE2E4EC))
    ) {
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp)) {
            Text(label, color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                value,
                color      = Color(0xFF1A1D2E),
                fontSize   = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}
