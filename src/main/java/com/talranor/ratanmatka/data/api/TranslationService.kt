package com.talranor.ratanmatka.data.api

/**
 * UI labels by language code; a language or key it does not hold falls back to English.
 */
object TranslationService {
    private val strings = mapOf(
        "en" to mapOf(
            "credit" to "Credit",
            "debit" to "Debit",
            "deposit_history" to "Deposit History",
            "withdraw_history" to "Withdraw History",
            "transactions" to "Transactions",
            "deposit_subtitle" to "Your deposit requests",
            "withdraw_subtitle" to "Your withdraw requests",
            "passbook_history" to "Passbook history",
            "no_transactions" to "No transactions found",
            "try_date_range" to "Try another date range",
            "balance" to "Balance"
        )
    )

    /**
     * The lookup order is the language, then English, then the key itself. For example,
     * translate("balance", "hi") gives "Balance" and translate("x", "en") gives "x".
     */
    fun translate(key: String, lang: String): String =
        strings[lang]?.get(key) ?: strings.getValue("en")[key] ?: key
}
