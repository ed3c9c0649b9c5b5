/*
 * States for the Disawar games list: loading, an error message, or the loaded game models.
 */
package com.talranor.ratanmatka.viewmodel

import com.talranor.ratanmatka.data.models.DisawarGameModel

sealed class DisawarUiState {
    object Loading : DisawarUiState()
    data class Error(val message: String) : DisawarUiState()
    data class Success(val games: List<DisawarGameModel>) : DisawarUiState()
}
