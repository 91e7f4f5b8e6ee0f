package com.melnetor.checkout.constants

/**
 * Error codes for validation failures
 */
internal object ErrorCodes {
    // Expiry Date Error Codes
    const val EXPIRY_DATE_REQUIRED = "EXPIRY_DATE_REQUIRED"
    /**
     * Each value equals its constant's name. Renaming a constant leaves the string unchanged
     * unless the value is edited too.
     */
    const val EXPIRY_DATE_INVALID_FORMAT = "EXPIRY_DATE_INVALID_FORMAT"
    const val EXPIRY_DATE_INVALID_MONTH = "EXPIRY_DATE_INVALID_MONTH"
    const val EXPIRY_DATE_EXPIRED = "EXPIRY_DATE_EXPIRED"
    const val EXPIRY_DATE_INCOMPLETE = "EXPIRY_DATE_INCOMPLETE"
}
