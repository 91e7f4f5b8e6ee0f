package com.melnetor.checkout.components.cardexpirydate

/**
 * Supported expiry date formats.
 */
enum class ExpiryDateFormat(
    val formatString: String,
    val separator: Char
) {
    /** MM/YY format - e.g., "12/25" */
    SHORT_SLASH(formatString = "MM/YY", separator = '/'),

    /** MM/YYYY format - e.g., "12/2025" */
    LONG_SLASH(formatString = "MM/YYYY", separator = '/'),

    /** MM-YY format - e.g., "12-25" */
    SHORT_DASH(formatString = "MM-YY", separator = '-'),

    /** MM.YY format - e.g., "12.25" */
    SHORT_DOT(formatString = "MM.YY", separator = '.');

    /**
     * True only for LONG_SLASH here, since it alone contains "YYYY"; any added pattern with a
     * four-digit year is detected the same way.
     */
    val isLongFormat: Boolean
        get() = formatString.contains("YYYY")
}
