package com.talranor.ratanmatka.viewmodel

/**
 * One bid queued on screen; digit holds the number played ("first-second" for combined bids).
 */
data class BidEntry(
    val digit: String,
    val points: String,
    val session: String,
    val gameType: String
)
