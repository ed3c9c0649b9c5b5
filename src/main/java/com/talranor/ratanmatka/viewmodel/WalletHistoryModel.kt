/*
 * One wallet transaction for display: amounts, date and time as strings, plus a credit flag;
 * message defaults to empty.
 */
package com.talranor.ratanmatka.viewmodel

data class WalletHistoryModel(
    val amount: String,
    val updatedAmount: String,
    val remark: String,
    val date: String,
    val time: String,
    val status: String,
    val isCredit: Boolean,      // true = credited, false = debited
    val message: String = ""
)
