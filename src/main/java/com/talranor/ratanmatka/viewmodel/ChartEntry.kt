/*
 * Holds one chart row of pana and digit results keyed by a date string, with two derived values
 * for display. jodiDisplay picks the first usable source in a fixed order and falls back to "**".
 * formattedDate turns an ISO date into a bracketed two-line label and returns the raw text when it
 * cannot be parsed.
 */
package com.talranor.ratanmatka.viewmodel

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

data class ChartEntry(
    val date: String,
    val openPana: String = "",
    val openDigit: String = "",
    val closePana: String = "",
    val closeDigit: String = "",
    val leftDigit: String = "",
    val jodi: String = "",
    val rightDigit: String = ""
) {
    val jodiDisplay: String
        get() = when {
            // The open digit takes priority: open "4" with close "7" gives "47", and open "4"
            // alone gives "4*".
            openDigit.isNotEmpty() && closeDigit.isNotEmpty() -> "$openDigit$closeDigit"
            openDigit.isNotEmpty() -> "$openDigit*"
            jodi.isNotEmpty() && jodi != "**" -> jodi
            leftDigit.isNotEmpty() && leftDigit != "*" && rightDigit.isNotEmpty() && rightDigit != "*" -> "$leftDigit$rightDigit"
            else -> "**"
        }

    val formattedDate: String
        get() = try {
            if (date.isEmpty()) ""
            else {
                val localDate = LocalDate.parse(date)
                val formatter = DateTimeFormatter.ofPattern("dd MMM\nyyyy")
                "(${localDate.format(formatter)})"
            }
        } catch (e: DateTimeParseException) {
            date
        }
}
