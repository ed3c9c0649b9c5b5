/*
 * Shows the body of a bid history screen chosen by the current `HistoryUiState`: a spinner while
 * loading, a message with a retry button on error, an empty-state prompt with a retry button when
 * a load succeeds with no bids, or a scrolling list of `BidCard`s. Both retry buttons call
 * `fetchData`. It reads the date range from `MutableState` objects shared with the caller, so a
 * retry always uses whatever range is currently selected. `fetchData` either flags a bad range or
 * asks the view model to load again, and the resulting state change re-renders this content.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.HistoryUiState
import com.talranor.ratanmatka.viewmodel.HistoryViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Holds everything a reload needs, so the composable can be invoked like a function with only a
 * `BoxScope`. `fromDate`, `toDate` and `dateError` are shared state, not copies, so writes made
 * here are seen by the caller.
 */
internal class BidHistoryPullToRefreshContent(
    private val isDisawar: Boolean,
    private val uiState: State<HistoryUiState>,
    private val viewModel: HistoryViewModel,
    private val phoneNumber: String,
    private val apiFormatter: DateTimeFormatter,
    private val isWinning: Boolean,
    private val fromDate: MutableState<LocalDate>,
    private val toDate: MutableState<LocalDate>,
    private val dateError: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        
        // Reading `uiState.value` during composition subscribes to it, so each new state from the
        // view model recomposes this block. Binding it to `state` lets each branch smart-cast and
        // read `message` or `bids`.
        when (val state = uiState.value) {
            is HistoryUiState.Loading -> {
                Box(Modifier.fillMaxSize(), Alignment.Center) {
                    CircularProgressIndicator(color = PrimaryRed)
                }
            }

            is HistoryUiState.Error -> {
                Box(Modifier.fillMaxSize(), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // An empty tinted circle that serves as a decorative badge above the
                        // message.
                        Surface(modifier = Modifier.size(80.dp), shape = CircleShape, color = PrimaryRed.copy(alpha = 0.08f)) {}
                        Spacer(Modifier.height(16.dp))
                        Text(state.message, color = Color.Gray, fontSize = 14.sp)
                        Spacer(Modifier.height(20.dp))
                        // On an inverted range this only sets `dateError`. No request is sent and
                        // the screen stays on this error view.
                        Surface(modifier = Modifier.clickable {
                            fetchData(viewModel, phoneNumber, apiFormatter, isWinning, isDisawar,
                                fromDate, toDate, dateError) }, shape = RoundedCornerShape(20.dp), color = PrimaryRed) {
                            Text("Retry", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W700,
                                modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp))
                        }
                    }
                }
            }

            is HistoryUiState.Success -> {
                // A successful load with no bids shows a prompt instead of an empty list.
                if (state.bids.isEmpty()) {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Surface(modifier = Modifier.size(80.dp), shape = CircleShape, color = PrimaryRed.copy(alpha = 0.08f)) {}
                            Spacer(Modifier.height(16.dp))
                            Text("No records found", color = Color(0xFF1A1D2E), fontSize = 17.sp,
                                fontWeight = FontWeight.W700)
                            Spacer(Modifier.height(6.dp))
                            Text("Try a different date range", color = Color.Gray, fontSize = 13.sp)
                            Spacer(Modifier.height(20.dp))
                            // Same reload path as the error view, using the dates currently held
                            // in the shared state.
                            Surface(modifier = Modifier.clickable { fetchData(viewModel, phoneNumber,
                                apiFormatter, isWinning, isDisawar, fromDate, toDate, dateError) },
                                shape = RoundedCornerShape(20.dp), color = PrimaryRed) {
                                Text("Retry", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W700,
                                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp))
                            }
                        }
                    }
                } else {
                    // Cards are composed lazily as they scroll into view. The padding keeps cards
                    // off the screen edges.
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                        // Each card gets the same `isDisawar` flag that selected which history was
                        // requested.
                        items(state.bids) { bid ->
                            BidCard(bid, isDisawar)
                        }
                    }
                }
            }
        }

    }
}

/**
 * Loads the chosen history for the range in [fromDate]..[toDate]. An inverted range only sets
 * [dateError] and loads nothing; otherwise the flag is cleared and the dates are sent in the
 * [apiFormatter] pattern.
 */
internal fun fetchData(
    viewModel: HistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    isWinning: Boolean,
    isDisawar: Boolean,
    fromDate: MutableState<LocalDate>,
    toDate: MutableState<LocalDate>,
    dateError: MutableState<Boolean>
) {
    // For example, from the 10th to the 9th is rejected. Equal dates pass, because `isAfter` is
    // false for the same day, so a single-day range is allowed.
    if (fromDate.value.isAfter(toDate.value)) {
        dateError.value = true; return
    }
    // Cleared before loading, so an earlier invalid-range flag does not outlive a valid request.
    dateError.value = false
    // Both dates are formatted with the same `apiFormatter`, so the request carries one consistent
    // pattern.
    viewModel.loadHistory(
        phoneNumber,
        fromDate.value.format(apiFormatter),
        toDate.value.format(apiFormatter),
        isWinning,
        isDisawar
    )
}
