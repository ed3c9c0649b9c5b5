/*
 * Wraps removing the bid at one fixed index as a no-argument function, usable wherever a () ->
 * Unit callback is expected.
 */
package com.talranor.ratanmatka.ui.screens

import com.talranor.ratanmatka.viewmodel.BiddingViewModel

internal class RemoveBidAction(
    private val viewModel: BiddingViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.removeBid(index)
    }
}
