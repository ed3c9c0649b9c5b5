/*
 * Wraps removal of the bid at a fixed index as a no-argument function, for use as a callback.
 */
package com.talranor.ratanmatka.ui.screens

import com.talranor.ratanmatka.viewmodel.BiddingViewModel

class OddEvenScreenRemoveBid(private val viewModel: BiddingViewModel,private val index: Int): () -> Unit {
    override fun invoke() {
        viewModel.removeBid(index)
    }
}
