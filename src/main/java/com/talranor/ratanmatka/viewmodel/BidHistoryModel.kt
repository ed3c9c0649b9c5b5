/*
 * Carries one bid history entry, with every field held as text.
 */
package com.talranor.ratanmatka.viewmodel

/**
 * Only leftDigit and rightDigit may be omitted; both then hold NA.
 */
data class BidHistoryModel(
    val gameName: String,
    val gameType: String,
    val session: String,
    val amount: String,
    val winAmount: String,
    val date: String,
    val time: String,
    val status: String,
    val openPana: String,
    val closePana: String,
    val openDigit: String,
    val closeDigit: String,
    val leftDigit: String = "NA",
    val rightDigit: String = "NA"
)
