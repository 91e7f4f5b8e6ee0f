/*
 * Wraps an ExpiryDateFormat and exposes its separator as a string, its long-format flag and its
 * format string as read-only properties.
 */
package com.melnetor.checkout.components.cardexpirydate

/**
 * Configuration options for card expiry date formatting
 */
data class CardExpiryDateFormatOptions(
    val format: ExpiryDateFormat = ExpiryDateFormat.SHORT_SLASH
) {
    val separator: String
        get() = format.separator.toString()

    val isLongFormat: Boolean
        get() = format.isLongFormat

    val formatString: String
        get() = format.formatString
}
