/*
 * Holds home-screen state for a UI to observe: fetchGames moves homeState through Loading and then
 * Success or Error, based on the repository's result, while fetchSliders replaces the slider list
 * only on success. Each call runs in viewModelScope, so pending work is cancelled when the view
 * model is cleared.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.GameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: GameRepository
) : ViewModel() {

    private val _homeState = MutableStateFlow<HomeState>(HomeState.Loading)
    val homeState: StateFlow<HomeState> = _homeState

    private val _sliders = MutableStateFlow<List<String>>(emptyList())
    val sliders: StateFlow<List<String>> = _sliders

    fun fetchGames(phoneNumber: String) {
        viewModelScope.launch {
            // Resetting to Loading first means a repeat call shows progress instead of the
            // previous result or error.
            _homeState.value = HomeState.Loading
            repository.getGames(phoneNumber)
                .onSuccess { gameList ->
                    _homeState.value = HomeState.Success(gameList)
                }
                .onFailure { exception ->
                    _homeState.value = HomeState.Error(exception.message ?: "Failed to load games")
                }
        }
    }

    fun fetchSliders() {
        viewModelScope.launch {
            // Failures are ignored; the current slider list is kept
            repository.getSliders()
                .onSuccess { sliderList ->
                    _sliders.value = sliderList
                }
        }
    }
}
