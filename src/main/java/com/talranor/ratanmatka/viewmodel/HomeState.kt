/*
 * Home screen state: loading, a list of games, or an error message.
 */
package com.talranor.ratanmatka.viewmodel

import com.talranor.ratanmatka.data.models.GameModel

sealed class HomeState {
    object Loading : HomeState()
    data class Success(val games: List<GameModel>) : HomeState()
    data class Error(val message: String) : HomeState()
}
