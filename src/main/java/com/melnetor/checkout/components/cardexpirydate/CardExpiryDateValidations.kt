package com.melnetor.checkout.components.cardexpirydate

/**
 * Configuration to override default validation error messages
 */
data class CardExpiryDateValidations(
    /** Error message for invalid format */
    var invalidFormat: String = "Expiry date must contain only digits",
    /** Error message for invalid month */
    var invalidMonth: String = "Invalid month. Please enter a month between 01 and 12",
    /** Error message for invalid format pattern */
    var invalidFormatPattern: String = "Invalid expiry date format. Please use ",
    /** Error message for expired date */
    var expired: String = "The card expiry date you entered has already passed. Please enter a valid expiration date",
    /** Error message for required field */
    var required: String = "Please enter expiry date"
)
