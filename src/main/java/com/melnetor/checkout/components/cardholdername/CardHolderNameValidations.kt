/*
 * Holds the four user-facing messages for card holder name checks, each mutable and given an
 * English default.
 */
package com.melnetor.checkout.components.cardholdername

data class CardHolderNameValidations(
    var required: String = "Please enter card holder name",
    var tooShort: String = "Card holder name minimum length is 3",
    var invalidFormat: String = "The card holder name must be string containing only alphabetic characters, spaces and hyphens",
    var tooLong: String = "Card holder name maximum length is 100"
)
