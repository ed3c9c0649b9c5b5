/*
 * Shows a user's winning bids over a chosen date range, reading either the Disawar or the regular
 * win state from HistoryViewModel depending on isDisawar. WinningHistoryScreen holds the from and
 * to dates and an error flag. Its local fetchData checks the range, formats both dates as
 * yyyy-MM-dd and asks the view model to load winning history. It runs once on entry and again from
 * the filter, pull-to-refresh and the retry buttons in WinningHistoryList, which turns the
 * collected Loading, Error or Success state into a spinner, a message, an empty view or a list of
 * WinningCard items.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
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
 * Internal rather than private, so it is visible across the module; in this file it tints the
 * spinner, the empty-state icon and the card accents.
 */
internal val WinGreen = Color(0xFF10B981)
/**
 * Private gold used only for the trophy badge in each card header.
 */
private val GoldColor = Color(0xFFFFB800)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WinningHistoryScreen(
    viewModel: HistoryViewModel,
    phoneNumber: String,
    isDisawar: Boolean,
    onBack: () -> Unit
) {
    // The filter defaults to the 30 days ending today; remember keeps the chosen dates across
    // recompositions, but not across configuration changes, because it is not rememberSaveable.
    var fromDate by remember { mutableStateOf(LocalDate.now().minusDays(30)) }
    var toDate by remember { mutableStateOf(LocalDate.now()) }
    // Set only when a fetch is refused because From is after To; it drives the red border and the
    // message, and a valid fetch or any date edit clears it.
    var dateError by remember { mutableStateOf(false) }

    // The API pattern zero-pads month and day, so month 3 and day 5 go out as 03 and 05, while the
    // display pattern shows the month as short text.
    val apiFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val displayFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    // Keyed on isDisawar, so the flow is picked again if the flag changes; collectAsState with no
    // initial value needs a StateFlow, and each new state recomposes the screen.
    val uiState = remember(isDisawar) {
        if (isDisawar) viewModel.disawarWinState else viewModel.winState
    }.collectAsState()

    // A local function, so the first load, the filter and pull-to-refresh all go through one
    // guard: equal From and To dates pass because isAfter is false for the same day, while an
    // inverted range sets dateError and sends nothing.
    fun fetchData() {
        if (fromDate.isAfter(toDate)) {
            dateError = true
            return
        }
        dateError = false
        // isWinning is fixed to true here, and isDisawar is passed through so it matches the flow
        // chosen above.
        viewModel.loadHistory(
            phoneNumber = phoneNumber,
            fromDate = fromDate.format(apiFormatter),
            toDate = toDate.format(apiFormatter),
            isWinning = true,
            isDisawar = isDisawar
        )
    }

    // Keyed on Unit, so it loads once when the screen enters composition; after that, only the
    // filter, pull-to-refresh or retry load again, and a changed isDisawar does not reload by
    // itself.
    LaunchedEffect(Unit) { fetchData() }

    Scaffold(
        containerColor = Color(0xFFF5F6FA),
        topBar = {
            Surface(color = Color.White, shadowElevation = 4.dp) {
                WinningHistoryHeader(onBack = onBack, isDisawar = isDisawar)
            }
        }
    ) { padding ->

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
        ) {
            // The context is read here and handed to the filter, which passes it on to
            // HistoryDateRow.
            val context = LocalContext.current

            // ── Date Filter ───────────────────────────────────────────────
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 14.dp)
                    .fillMaxWidth()
                    .shadow(4.dp, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                border = BorderStroke(
                    1.dp,
                    if (dateError) PrimaryRed else Color(0xFFE2E4EC)
                )
            ) {
                // Each date edit clears dateError at once, so the red border goes away even if the
                // new range is still inverted; the range is checked again only on the next fetch.
                WinningHistoryFilterContent(
                    context = context,
                    fromDate = fromDate,
                    onFromDateChange = { fromDate = it; dateError = false },
                    toDate = toDate,
                    onToDateChange = { toDate = it; dateError = false },
                    dateError = dateError,
                    isDisawar = isDisawar,
                    apiFormatter = apiFormatter,
                    displayFormatter = displayFormatter,
                    onFetch = { fetchData() }
                )
            }

            // ── Results ───────────────────────────────────────────────────
            val isLoading = uiState.value is HistoryUiState.Loading
            // The refresh indicator is tied to the Loading state, so it appears for every load,
            // including the first one, and not only for pulls.
            PullToRefreshBox(
                isRefreshing = isLoading,
                onRefresh = { fetchData() },
                modifier = Modifier.fillMaxSize()
            ) {
                WinningHistoryList(
                    uiState = uiState,
                    isDisawar = isDisawar,
                    viewModel = viewModel,
                    phoneNumber = phoneNumber,
                    apiFormatter = apiFormatter,
                    fromDate = fromDate,
                    toDate = toDate,
                    dateError = dateError
                )
            }
        }
    }
}

// ── Date Filter ──────────────────────────────────────────────────────────────

@Composable
private fun WinningHistoryFilterContent(
    context: Context,
    fromDate: LocalDate,
    onFromDateChange: (LocalDate) -> Unit,
    toDate: LocalDate,
    onToDateChange: (LocalDate) -> Unit,
    dateError: Boolean,
    isDisawar: Boolean,
    apiFormatter: DateTimeFormatter,
    displayFormatter: DateTimeFormatter,
    onFetch: () -> Unit
) {
    Column {
        HistoryDateRow(context, fromDate, onFromDateChange, toDate, onToDateChange, displayFormatter, onFetch)
        // The message shows under the same condition as the red border, so the two always appear
        // together.
        if (dateError) {
            Text(
                "From date must not be after To date", color = PrimaryRed, fontSize = 11.sp,
                modifier = Modifier.padding(start = 14.dp, bottom = 10.dp)
            )
        }
    }
}

// ── Results List ─────────────────────────────────────────────────────────────

@Composable
private fun WinningHistoryList(
    uiState: State<HistoryUiState>,
    isDisawar: Boolean,
    viewModel: HistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    fromDate: LocalDate,
    toDate: LocalDate,
    dateError: Boolean
) {
    // Retry sends the range shown now; an inverted range is never sent, as in fetchData.
    val retry = {
        if (!dateError && !fromDate.isAfter(toDate)) {
            // Positional arguments follow loadHistory's order: phone, from, to, isWinning set to
            // true, then isDisawar, which are the same values fetchData sends.
            viewModel.loadHistory(phoneNumber, fromDate.format(apiFormatter), toDate.format(apiFormatter), true, isDisawar)
        }
    }
    // state is smart-cast in each branch, so message and bids can be read directly.
    when (val state = uiState.value) {
        is HistoryUiState.Loading -> {
            Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = WinGreen)
            }
        }

        is HistoryUiState.Error -> {
            Box(Modifier.fillMaxSize(), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.message, color = Color.Gray, fontSize = 14.sp)
                    Spacer(Modifier.height(20.dp))
                    // Retry reloads the range shown in the filter now, even if the user edited it
                    // after the failed load.
                    WinRetryButton(onClick = retry)
                }
            }
        }

        is HistoryUiState.Success -> {
            // An empty success result gets its own view with a retry button that resends the
            // current range.
            if (state.bids.isEmpty()) {
                Box(Modifier.fillMaxSize(), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Surface(modifier = Modifier.size(80.dp), shape = CircleShape, color = WinGreen.copy(alpha = 0.08f)) {
                            Icon(Icons.Default.EmojiEvents, null, modifier = Modifier.padding(22.dp), tint = WinGreen)
                        }
                        Spacer(Modifier.height(16.dp))
                        Text("No winnings found", color = Color(0xFF1A1D2E), fontSize = 17.sp, fontWeight = FontWeight.W700)
                        Spacer(Modifier.height(6.dp))
                        Text("Try a different date range", color = Color.Gray, fontSize = 13.sp)
                        Spacer(Modifier.height(20.dp))
                        WinRetryButton(onClick = retry)
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // No key is given, so items are tracked by their position in the list.
                    items(state.bids) { win ->
                        WinningCard(win, isDisawar)
                    }
                }
            }
        }
    }
}

// ── Reusable Retry Button ────────────────────────────────────────────────────

@Composable
private fun WinRetryButton(onClick: () -> Unit) {
    // The padding sits inside the text, so the clickable Surface makes the whole pill the tap
    // target.
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
        color = PrimaryRed
    ) {
        WinRetryButtonContent()
    }
}

@Composable
private fun WinRetryButtonContent() {
    Text(
        "Retry", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W700,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp)
    )
}

// ── Winning Card ───────────────────────────────────────────────────────────────

@Composable
fun WinningCard(win: BidHistoryModel, isDisawar: Boolean) {
    // The digit text is built from string fields that mark missing values differently: the Disawar
    // branch treats "NA" as missing, and the other branch treats an empty string or "N/A" as
    // missing.
    val numberDisplay = when {
        isDisawar -> {
            when {
                // Disawar prefers both halves joined, then left alone, then right alone, then
                // openDigit: left "4" with right "7" shows "47", left "4" with right "NA" shows
                // "4", and all four "NA" shows "-".
                win.leftDigit != "NA" && win.rightDigit != "NA" -> "${win.leftDigit}${win.rightDigit}"
                win.leftDigit != "NA" -> win.leftDigit
                win.rightDigit != "NA" -> win.rightDigit
                win.openDigit != "NA" -> win.openDigit
                else -> "-"
            }
        }
        else -> {
            // Other games collect the present values in a fixed order of openDigit, closeDigit,
            // openPana, closePana; an open digit "3" and open pana "128" with the rest empty give
            // "3 | 128", and an empty list falls back to "-".
            buildList {
                if (win.openDigit.isNotEmpty() && win.openDigit != "N/A") add(win.openDigit)
                if (win.closeDigit.isNotEmpty() && win.closeDigit != "N/A") add(win.closeDigit)
                if (win.openPana.isNotEmpty() && win.openPana != "N/A") add(win.openPana)
                if (win.closePana.isNotEmpty() && win.closePana != "N/A") add(win.closePana)
            }.takeIf { it.isNotEmpty() }?.let {
                // A gameType containing "Jodi" in any case is joined with no separator, so open
                // "3" and close "5" show as "35".
                if (win.gameType.contains("Jodi", ignoreCase = true)) it.joinToString("")
                else it.joinToString(" | ")
            } ?: "-"
        }
    }

    // The card stacks a header strip, an amount band and a row of three chips; the header rounds
    // only its top corners to match the card's 16dp radius.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(10.dp, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, WinGreen.copy(alpha = 0.18f))
    ) {
        Column {

            Surface(
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                color = WinGreen.copy(alpha = 0.07f)
            ) {
                WinningCardHeader(win = win)
            }

            // The band's gradient fades from 10% to 5% green across its width, under a transparent
            // bordered surface that holds the amount row.
            Box(
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 12.dp)
                    .fillMaxWidth()
                    .background(
                        Brush.horizontalGradient(
                            listOf(WinGreen.copy(alpha = 0.10f), WinGreen.copy(alpha = 0.05f))
                        ),
                        RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.Transparent,
                    border = BorderStroke(1.dp, WinGreen.copy(alpha = 0.20f))
                ) {
                    WinAmountRow(win = win)
                }
            }

            Row(
                modifier = Modifier
                    .padding(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 14.dp)
                    .fillMaxWidth()
            ) {
                // The three chips split the row width equally by weight, and an empty gameType
                // shows "-".
                InfoChip(Icons.Default.Info, "Type", win.gameType.ifEmpty { "-" }, modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(8.dp))
                InfoChip(Icons.Default.Numbers, "Digit", numberDisplay, modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(8.dp))
                // The amount is shown as stored, with a rupee sign in front and no number
                // formatting.
                InfoChip(Icons.Default.AttachMoney, "Bid", "₹${win.amount}", modifier = Modifier.weight(1f))
            }
        }
    }
}

// ── Winning Card Header: game name, date and time, trophy ─────────────────────

@Composable
private fun WinningCardHeader(win: BidHistoryModel) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 11.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Long game names are cut to one line with an ellipsis, and the weighted column keeps
            // the trophy's space on the right.
            Text(
                win.gameName, color = Color(0xFF1A1D2E), fontSize = 15.sp, fontWeight = FontWeight.W800,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            // An empty date hides the whole line, time included, so time is never shown on its
            // own.
            if (win.date.isNotEmpty()) {
                Spacer(Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Schedule, null, modifier = Modifier.size(11.dp), tint = Color.Gray)
                    Spacer(Modifier.width(4.dp))
                    // Time is added after a spaced middle dot only when present, so date "D" with
                    // time "T" renders as "D  ·  T".
                    Text(
                        win.date + if (win.time.isNotEmpty()) "  ·  ${win.time}" else "",
                        color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.W500
                    )
                }
            }
        }
        // A fixed 34dp circle; the weighted column beside it takes the rest of the width.
        Surface(shape = CircleShape, color = GoldColor.copy(alpha = 0.15f), modifier = Modifier.size(34.dp)) {
            Icon(Icons.Default.EmojiEvents, null, modifier = Modifier.padding(7.dp), tint = GoldColor)
        }
    }
}
