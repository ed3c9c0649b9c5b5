/*
 * Outcomes of loading offers, with each offer kept as an untyped key-value map.
 */
package com.talranor.ratanmatka.viewmodel

sealed class OfferState {
    object Loading : OfferState()
    data class Success(val offers: List<Map<String, Any>>) : OfferState()
    data class Error(val message: String) : OfferState()
}
