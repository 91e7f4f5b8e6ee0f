package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the card expiry year is invalid.
 */
class CardExpiryYearInvalidException : TransactionRequestException(
    message = "Card expiry year must not be empty and must be a valid year.",
    errorCode = "SDK0505"
)
