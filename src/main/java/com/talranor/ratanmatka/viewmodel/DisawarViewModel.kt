/*
 * Loads Disawar games for a phone number through GameRepository and exposes them as a StateFlow of
 * DisawarUiState. Each loadGames call resets to Loading; the returned result's success branch
 * publishes the list and its failure branch publishes an error.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.GameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DisawarViewModel(private val repository: GameRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<DisawarUiState>(DisawarUiState.Loading)
    val uiState: StateFlow<DisawarUiState> = _uiState

    fun loadGames(phoneNumber: String) {
        viewModelScope.launch {
            _uiState.value = DisawarUiState.Loading
            repository.getDisawarGames(phoneNumber)
                .onSuccess  { _uiState.value = DisawarUiState.Success(it) }
                .onFailure  { _uiState.value = DisawarUiState.Error(it.message ?: "Failed to load Disawar games") }
        }
    }
}
