/*
 * Keeps a queue of pending bids and a submission status, both exposed as read-only StateFlows for
 * the UI to collect. addBid, removeBid and clearBids replace the list with a fresh copy, so each
 * change emits a new value. submitBids snapshots the queue and turns each bid into a key-value
 * payload whose shape depends on isDisawar. It sends the whole list in one repository call from
 * viewModelScope. The reply moves biddingState from Loading to Success or Error, and the sent bids
 * leave the queue only on success.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.GameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BiddingViewModel(private val repository: GameRepository) : ViewModel() {

    private val _pendingBids = MutableStateFlow<List<BidEntry>>(emptyList())
    val pendingBids: StateFlow<List<BidEntry>> = _pendingBids

    private val _biddingState = MutableStateFlow<BiddingState>(BiddingState.Idle)
    val biddingState: StateFlow<BiddingState> = _biddingState

    /**
     * Points and digit stay strings here; they are checked or converted only when submitBids
     * builds the payload.
     */
    fun addBid(digit: String, points: String, session: String, gameType: String) {
        val currentList = _pendingBids.value.toMutableList()
        currentList.add(BidEntry(digit, points, session, gameType))
        _pendingBids.value = currentList
    }

    fun removeBid(index: Int) {
        val currentList = _pendingBids.value.toMutableList()
        // An out-of-range index is ignored, and no new list is emitted.
        if (index in currentList.indices) {
            currentList.removeAt(index)
            _pendingBids.value = currentList
        }
    }

    fun clearBids() {
        _pendingBids.value = emptyList()
        // Clearing also resets the status to Idle, dropping any Success or Error left from an
        // earlier submission.
        _biddingState.value = BiddingState.Idle
    }

    fun submitBids(phoneNumber: String, gameName: String, isDisawar: Boolean = false) {
        // This snapshot is what gets sent and later removed, even if more bids are added while the
        // request runs.
        val bids = _pendingBids.value
        if (bids.isEmpty()) {
            _biddingState.value = BiddingState.Error("No bids to submit")
            return
        }
        // A submission still in flight is not sent a second time.
        if (_biddingState.value is BiddingState.Loading) return
        _biddingState.value = BiddingState.Loading

        viewModelScope.launch {
            // Build the request payload for each pending bid
            val bidData = bids.map { bid ->
                if (isDisawar) {
                    // A non-numeric points value is sent as 0 rather than failing the submission.
                    val pointsAction = bid.points.toIntOrNull() ?: 0
                    val gType = when (bid.gameType) {
                        "Jodi" -> "jodi"
                        "Left Digit" -> "left"
                        "Right Digit" -> "right"
                        else -> bid.gameType.lowercase()
                    }
                    // For Jodi the two characters are split, so "47" gives left "4" and right "7".
                    // A Jodi that is not exactly two characters sends both sides empty.
                    val leftDigit = if (bid.gameType == "Left Digit") bid.digit else if (bid.gameType == "Jodi") (if (bid.digit.length == 2) bid.digit[0].toString() else "") else ""
                    val rightDigit = if (bid.gameType == "Right Digit") bid.digit else if (bid.gameType == "Jodi") (if (bid.digit.length == 2) bid.digit[1].toString() else "") else ""
                    mapOf(
                        "points_action" to pointsAction,
                        "phone_number" to phoneNumber,
                        "game_name" to gameName,
                        "game_type" to gType,
                        "left_digit" to leftDigit,
                        "right_digit" to rightDigit
                    )
                } else {
                    val gtLower = bid.gameType.lowercase()
                    
                    // The digit test runs first, so a type matching both lists is treated as a
                    // digit bid. Any session other than "open" (case-insensitive) fills the close
                    // field.
                    val isDigitBid = gtLower.contains("digit") || gtLower == "jodi" || gtLower.contains("even") || gtLower.contains("bracket")
                    val isPanaBid = gtLower.contains("pana") || gtLower.contains("sp dp tp")
                    
                    var openDigit = ""
                    var closeDigit = ""
                    var openPana = ""
                    var closePana = ""

                    if (isDigitBid) {
                        if (bid.session.lowercase() == "open") openDigit = bid.digit else closeDigit = bid.digit
                    } else if (isPanaBid) {
                        if (bid.session.lowercase() == "open") openPana = bid.digit else closePana = bid.digit
                    } else if (gtLower.contains("half sangam a")) {
                        // Sangam values are two parts joined by a hyphen: for Half Sangam A,
                        // "123-6" gives openPana "123" and closeDigit "6". A missing part becomes
                        // empty.
                        val parts = bid.digit.split("-")
                        openPana = parts.getOrNull(0) ?: ""
                        closeDigit = parts.getOrNull(1) ?: ""
                    } else if (gtLower.contains("half sangam b")) {
                        val parts = bid.digit.split("-")
                        closePana = parts.getOrNull(0) ?: ""
                        openDigit = parts.getOrNull(1) ?: ""
                    } else if (gtLower.contains("full sangam")) {
                        val parts = bid.digit.split("-")
                        openPana = parts.getOrNull(0) ?: ""
                        closePana = parts.getOrNull(1) ?: ""
                    }

                    // Unlike the Disawar branch, points and game type are sent as given, and every
                    // bid carries all four open/close fields, empty where unused.
                    mapOf(
                        "points_action" to bid.points,
                        "phone_number" to phoneNumber,
                        "game_name" to gameName,
                        "game_type" to bid.gameType,
                        "session" to bid.session,
                        "open_digit" to openDigit,
                        "close_digit" to closeDigit,
                        "open_pana" to openPana,
                        "close_pana" to closePana
                    )
                }
            }
            
            val result = if (isDisawar) repository.setDisawarBid(bidData) else repository.setBid(bidData)
            
            if (result.isSuccess) {
                val response = result.getOrNull()
                // A call that succeeds at transport level still counts as failed unless the
                // reply's success value prints as "1".
                if (response?.get("success")?.toString() == "1") {
                    _biddingState.value = BiddingState.Success("Bids submitted successfully!")
                    // Only the bids sent leave the queue; ones added meanwhile stay. On failure the
                    // pending bids stay so the user can retry.
                    _pendingBids.value = _pendingBids.value.filter { pending -> bids.none { it === pending } }
                } else {
                    val errorMsg = response?.get("msg")?.toString() ?: "Submission failed"
                    _biddingState.value = BiddingState.Error(errorMsg)
                }
            }
            
            // A failed result carries the exception, and its message, or the fallback text,
            // becomes the error shown.
            result.exceptionOrNull()?.let {
                _biddingState.value = BiddingState.Error(it.message ?: "Network error")
            }
        }
    }
}
