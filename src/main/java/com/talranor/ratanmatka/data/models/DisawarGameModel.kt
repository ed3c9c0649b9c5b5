package com.talranor.ratanmatka.data.models

/**
 * A Disawar game as GameRepository reads it; game_status is "1" while it takes bids.
 */
data class DisawarGameModel(
    val games_name: String,
    val close_time: String,
    val left_digit: String,
    val right_digit: String,
    val market_status: String,
    val game_status: String
)
