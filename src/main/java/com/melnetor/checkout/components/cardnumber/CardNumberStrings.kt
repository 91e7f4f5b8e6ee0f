package com.melnetor.checkout.components.cardnumber

/**
 * Constants for card number validation messages and UI text
 */
object CardNumberStrings {
    const val DEFAULT_LABEL = "Card Number"

    /**
     * Example of a 16-digit number in groups of four separated by spaces.
     */
    const val DEFAULT_PLACEHOLDER = "1234 5678 9012 3456"

    const val DEFAULT_ACCESSIBILITY = "Card number input field"

    // CN01 - Required
    const val VALIDATION_CN01_REQUIRED = "Please enter card number"

    // CN02 - Invalid
    const val VALIDATION_CN02_INVALID = "Invalid card number. Please enter a numeric value"

    // CN03 - Too Short
    const val VALIDATION_CN03_TOO_SHORT = "Your card number is incomplete"

    // CN04 - Type Not Recognized
    const val VALIDATION_CN04_TYPE_NOT_RECOGNIZED = "Please enter a valid card number"

    // CN05 - Type Not Supported
    const val VALIDATION_CN05_TYPE_NOT_SUPPORTED = "Card network is not supported"

    // CN06 - Luhn Failed
    const val VALIDATION_CN06_LUHN_FAILED = "Please enter a valid card number"

    // CN07 - Card Restricted
    const val VALIDATION_CN07_CARD_RESTRICTED = "%@ not accepted"

    // CN08 - Invalid Card Type
    const val VALIDATION_CN08_INVALID_CARD_TYPE = "Card type is not detected"

    // UI Text
    const val ACCEPTED_BRANDS_LABEL = "Accepted card types:"

    // Accessibility
    const val GENERIC_CARD_ICON = "Generic card icon"

    /**
     * Accessibility text for a number that passed validation; paired with INVALID_CARD_NUMBER
     * below.
     */
    const val VALID_CARD_NUMBER = "Valid card number"

    const val INVALID_CARD_NUMBER = "Invalid card number"
}
