/*
 * Fetches a user's bid or winning history for a date range from ApiService and exposes it as four
 * separate StateFlows, one for each combination of the winning and Disawar flags. loadHistory
 * picks the flow for its flags, sets it to Loading, calls the matching endpoint and turns the
 * loosely typed response map into BidHistoryModel rows. Each row's timestamp is split into date
 * and time through parseDateTime. The flow ends as Success with the rows or as Error with a
 * message, and a load for one combination never changes the other three flows.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HistoryViewModel(private val apiService: ApiService) : ViewModel() {


    // DATE & TIME PARSER: splits "d M y time [am/pm]" into date and time parts
    private fun parseDateTime(rawDate: String?): Pair<String, String> {
        // Null and empty input both give two empty strings, so rows with no date key render blank
        // date and time rather than failing.
        val fullDate = rawDate ?: ""
        if (fullDate.isEmpty()) return Pair("", "")
        try {
            val parts = fullDate.split(" ")
            // Tokens come from single spaces, so "d M y hh:mm am" gives ("d M y", "hh:mm am") and
            // "d M y hh:mm" gives ("d M y", "hh:mm"); tokens past the fifth are dropped, a
            // two-token string such as "x y" gives ("x", "y"), and three tokens or one are kept
            // whole as the date with an empty time.
            return if (parts.size >= 4) {
                val dateOnly = "${parts[0]} ${parts[1]} ${parts[2]}"
                val timeOnly = "${parts[3]}${if(parts.size > 4) " ${parts[4]}" else ""}"
                Pair(dateOnly, timeOnly)
            } else if (parts.size == 2) {
                Pair(parts[0], parts[1])
            } else {
                Pair(fullDate, "")
            }
        } catch (e: Exception) {
            return Pair(fullDate, "")
        }
    }

    /**
     * Each flow starts as an empty Success rather than Loading, so a screen collecting it before
     * any load shows an empty list.
     */
    private val _bidState = MutableStateFlow<HistoryUiState>(HistoryUiState.Success(emptyList()))
    private val _winState = MutableStateFlow<HistoryUiState>(HistoryUiState.Success(emptyList()))
    private val _disawarBid = MutableStateFlow<HistoryUiState>(HistoryUiState.Success(emptyList()))
    private val _disawarWin = MutableStateFlow<HistoryUiState>(HistoryUiState.Success(emptyList()))

    val bidState: StateFlow<HistoryUiState> = _bidState
    val winState: StateFlow<HistoryUiState> = _winState
    val disawarBidState: StateFlow<HistoryUiState> = _disawarBid
    val disawarWinState: StateFlow<HistoryUiState> = _disawarWin

    // Single-state accessor: points to _bidState
    val uiState: StateFlow<HistoryUiState> = _bidState

    fun loadHistory(phoneNumber: String, fromDate: String, toDate: String, isWinning: Boolean, isDisawar: Boolean) {
        // These conditions must stay in step with the endpoint choice below, or results would land
        // in a flow other than the one for their endpoint.
        val targetFlow = when {
            isDisawar && isWinning -> _disawarWin
            isDisawar && !isWinning -> _disawarBid
            !isDisawar && isWinning -> _winState
            else -> _bidState
        }

        viewModelScope.launch {
            // Loading is set inside the coroutine, so a screen re-collecting the same flow sees
            // Loading replace any earlier Success or Error.
            targetFlow.value = HistoryUiState.Loading
            try {
                val response = when {
                    isDisawar && isWinning -> apiService.getDisawarWinningHistory(phoneNumber, fromDate, toDate)
                    isDisawar && !isWinning -> apiService.getDisawarBidHistory(phoneNumber, fromDate, toDate)
                    !isDisawar && isWinning -> apiService.getWinningHistory(phoneNumber, fromDate, toDate)
                    else -> apiService.getBidHistory(phoneNumber, fromDate, toDate)
                }

                // A non-2xx status or a null body both give the same fixed error message, whatever
                // the server returned.
                if (response.isSuccessful && response.body() != null) {
                    // If the body is not a Map the cast throws, and the catch below turns that
                    // into an Error with the exception's message.
                    val data = response.body() as Map<*, *>
                    // The first non-null of result, data and bid_history wins even if it is not a
                    // list: with result set to a string and data holding a list, the safe cast
                    // yields null and the history is empty.
                    val rawList = (data["result"] ?: data["data"] ?: data["bid_history"]) as? List<Map<String, Any?>> ?: emptyList()

                    val mappedList = rawList.map { item ->
                        // Date key lookup, falling back through the alternative key names
                        val rawDateTime = item["date"]?.toString() ?: item["bidding_date"]?.toString() ?: item["created_at"]?.toString() ?: item["datetime"]?.toString() ?: item["tx_date"]?.toString()
                        val (parsedDate, parsedTime) = parseDateTime(rawDateTime)

                        // Game name and type try the plural key, then the singular, and show "-"
                        // when none is present.
                        val gName = item["games_name"]?.toString() ?: item["game_name"]?.toString() ?: item["game"]?.toString() ?: "-"
                        val gType = item["games_type"]?.toString() ?: item["game_type"]?.toString() ?: "-"

                        // The two flags pick one of four shapes: Disawar rows read points and left
                        // or right digits with pana and digit fields fixed to "NA", while other
                        // rows read points_action and the pana and digit fields.
                        if (isWinning) {
                            if (isDisawar) {
                                // Disawar winnings take the win amount from win_amount and keep
                                // the server's status, defaulting to "WIN".
                                BidHistoryModel(
                                    gameName = gName,
                                    gameType = gType,
                                    session = item["session"]?.toString() ?: "NA",
                                    amount = item["points"]?.toString() ?: "0",
                                    winAmount = item["win_amount"]?.toString() ?: "0",
                                    date = parsedDate, // Separate Date
                                    time = parsedTime, // Separate Time
                                    status = item["status"]?.toString() ?: "WIN",
                                    openPana = "NA", closePana = "NA",
                                    openDigit = "NA", closeDigit = "NA",
                                    leftDigit = item["left_digit"]?.toString() ?: "NA",
                                    rightDigit = item["right_digit"]?.toString() ?: "NA"
                                )
                            } else {
                                // Status is always "WIN" here, whatever the item's status field
                                // holds.
                                BidHistoryModel(
                                    gameName = gName,
                                    gameType = gType,
                                    session = item["session"]?.toString() ?: "NA",
                                    amount = item["points_action"]?.toString() ?: "0",
                                    winAmount = item["winning_points"]?.toString() ?: "0",
                                    date = parsedDate, // Separate Date
                                    time = parsedTime, // Separate Time
                                    status = "WIN",
                                    openPana = item["open_pana"]?.toString() ?: "NA",
                                    closePana = item["close_pana"]?.toString() ?: "NA",
                                    openDigit = item["open_digit"]?.toString() ?: "NA",
                                    closeDigit = item["close_digit"]?.toString() ?: "NA",
                                    leftDigit = "NA", rightDigit = "NA"
                                )
                            }
                        } else {
                            if (isDisawar) {
                                // Bid history has no win amount, so it is fixed to "0" and status
                                // defaults to "pending".
                                BidHistoryModel(
                                    gameName = gName,
                                    gameType = gType,
                                    session = item["session"]?.toString() ?: "NA",
                                    amount = item["points"]?.toString() ?: "0",
                                    winAmount = "0",
                                    date = parsedDate, // Separate Date
                                    time = parsedTime, // Separate Time
                                    status = item["status"]?.toString() ?: "pending",
                                    openPana = "NA", closePana = "NA",
                                    openDigit = "NA", closeDigit = "NA",
                                    leftDigit = item["left_digit"]?.toString() ?: "NA",
                                    rightDigit = item["right_digit"]?.toString() ?: "NA"
                                )
                            } else {
                                BidHistoryModel(
                                    gameName = gName,
                                    gameType = gType,
                                    session = item["session"]?.toString() ?: "NA",
                                    amount = item["points_action"]?.toString() ?: "0",
                                    winAmount = "0",
                                    date = parsedDate, // Separate Date
                                    time = parsedTime, // Separate Time
                                    status = item["status"]?.toString() ?: "pending",
                                    openPana = item["open_pana"]?.toString() ?: "NA",
                                    closePana = item["close_pana"]?.toString() ?: "NA",
                                    openDigit = item["open_digit"]?.toString() ?: "NA",
                                    closeDigit = item["close_digit"]?.toString() ?: "NA",
                                    leftDigit = "NA", rightDigit = "NA"
                                )
                            }
                        }
                    }
                    // Rows keep the order the server sent them in.
                    targetFlow.value = HistoryUiState.Success(mappedList)
                } else {
                    targetFlow.value = HistoryUiState.Error("Failed to fetch history")
                }
            } catch (e: Exception) {
                // Any exception from the call or the mapping, including failed casts, ends as
                // Error, with "Network error" used when the exception has no message.
                targetFlow.value = HistoryUiState.Error(e.message ?: "Network error")
            }
        }
    }
}
