/*
 * Fetches offers from the API service into offerState, which starts at Loading and is reset to it
 * on each fetch. Only a successful response whose "success" value reads "1" gives Success; every
 * other path, including thrown exceptions, gives Error.
 */
package com.talranor.ratanmatka.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OfferViewModel(
    private val apiService: ApiService
) : ViewModel() {

    private val _offerState = MutableStateFlow<OfferState>(OfferState.Loading)
    val offerState: StateFlow<OfferState> = _offerState

    fun fetchOffers() {
        viewModelScope.launch {
            _offerState.value = OfferState.Loading
            try {
                val response = apiService.getOffers()
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // Comparing through toString lets both a string "1" and an integer 1 pass.
                    if (body["success"]?.toString() == "1") {
                        @Suppress("UNCHECKED_CAST")
                        val offers = body["data"] as? List<Map<String, Any>> ?: emptyList()
                        _offerState.value = OfferState.Success(offers)
                    } else {
                        val msg = body["msg"]?.toString() ?: "No offers found"
                        _offerState.value = OfferState.Error(msg)
                    }
                } else {
                    _offerState.value = OfferState.Error("Failed to fetch offers")
                }
            } catch (e: Exception) {
                _offerState.value = OfferState.Error(e.message ?: "Network error")
            }
        }
    }
}
