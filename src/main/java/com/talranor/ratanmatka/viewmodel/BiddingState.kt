/*
 * Closed set of states, where only Success and Error carry a message.
 */
package com.talranor.ratanmatka.viewmodel

sealed class BiddingState {
    object Idle : BiddingState()
    object Loading : BiddingState()
    data class Success(val message: String) : BiddingState()
    data class Error(val message: String) : BiddingState()
}
