package com.talranor.ratanmatka.data.models

/**
 * A market as GameRepository reads it; game_status is "1" while it takes bids and "0" when closed.
 */
data class GameModel(
    val id: String,
    val games_name: String,
    val open_time: String,
    val close_time: String,
    val market_status: String,
    val live_status: String,
    val game_status: String,
    val open_pana: String,
    val close_pana: String,
    val open_result: String,
    val close_result: String
)
