/*
 * Wraps each ApiService call in a suspend function that runs on the IO dispatcher and returns a
 * Result instead of throwing. The game and slider calls read a map-shaped body, take the list
 * stored under a result key and turn each entry into a model, using defaults such as "*" or "0"
 * for missing fields. The bid calls return the body map unchanged. A non-success status, a null
 * body or a caught exception all become a failure, so callers must inspect the Result.
 */
package com.talranor.ratanmatka.data.api

import com.talranor.ratanmatka.data.models.DisawarGameModel
import com.talranor.ratanmatka.data.models.GameModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state besides the injected service, so its methods can be called in any order.
 */
class GameRepository(private val apiService: ApiService) {

    suspend fun getGames(phoneNumber: String): Result<List<GameModel>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getGames(phoneNumber)
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // If "result" is absent or not a list, this gives an empty list and the call still
                // succeeds.
                val result = data["result"] as? List<Map<String, Any>> ?: emptyList()
                
                val games = result.map { item ->
                    // Determine game_status ("0" for closed, "1" for open)
                    // Falls back to market_status, then to parsing msg_status or msg if neither is given
                    val derivedStatus = (item["game_status"] ?: item["market_status"])?.toString() ?: run {
                        val msgStatus = item["msg_status"]?.toString()?.lowercase() ?: ""
                        val msg = item["msg"]?.toString()?.lowercase() ?: ""
                        if (msgStatus.contains("open") || msg.contains("open")) "1" else "0"
                    }

                    GameModel(
                        id = item["id"]?.toString() ?: "",
                        games_name = item["games_name"]?.toString() ?: item["game_name"]?.toString() ?: "",
                        open_time = item["open_time"]?.toString() ?: "",
                        close_time = item["close_time"]?.toString() ?: "",
                        market_status = item["market_status"]?.toString() ?: "0",
                        live_status = item["live_status"]?.toString() ?: "Closed",
                        game_status = derivedStatus,
                        open_pana = item["open_pana"]?.toString() ?: "***",
                        close_pana = item["close_pana"]?.toString() ?: "***",
                        open_result = item["open_result"]?.toString() ?: item["open_digit"]?.toString() ?: "*",
                        close_result = item["close_result"]?.toString() ?: item["close_digit"]?.toString() ?: "*"
                    )
                }
                Result.success(games)
            } else {
                // A failed status and a null body give the same message, and the HTTP code is not
                // kept.
                Result.failure(Exception("Failed to fetch games"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun setBid(bids: List<Map<String, Any>>): Result<Map<String, Any>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.setBid(bids)
            if (response.isSuccessful && response.body() != null) {
                // The status field inside the body is not checked, so a rejection reported in the
                // body still comes back as a success.
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to submit bids"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Handles bids the same way as setBid, but sends them to the Disawar endpoint.
     */
    suspend fun setDisawarBid(bids: List<Map<String, Any>>): Result<Map<String, Any>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.setDisawarBid(bids)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to submit bids"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getSliders(): Result<List<String>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSlider()
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                val result = data["result"] as? List<Map<String, Any>> ?: emptyList()
                // Entries without an "image" key are dropped rather than turned into empty
                // strings.
                val sliders = result.mapNotNull { it["image"]?.toString() }
                Result.success(sliders)
            } else {
                Result.failure(Exception("Failed to fetch sliders"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getDisawarGames(phoneNumber: String): Result<List<DisawarGameModel>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getDisawarGames(phoneNumber)
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // The first non-null of the three keys is used. If that value is not a list, the
                // cast fails and an empty list is returned.
                val result = data["result"] ?: data["data"] ?: data["games"]
                val list = result as? List<Map<String, Any>> ?: emptyList()
                
                val games = list.map { item ->
                    DisawarGameModel(
                        games_name = item["games_name"]?.toString() ?: "",
                        close_time = item["close_time"]?.toString() ?: "",
                        left_digit = item["left_digit"]?.toString() ?: "*",
                        right_digit = item["right_digit"]?.toString() ?: "*",
                        market_status = item["market_status"]?.toString() ?: "0",
                        game_status = item["game_status"]?.toString() ?: "0"
                    )
                }
                Result.success(games)
            } else {
                Result.failure(Exception("Failed to fetch games"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
