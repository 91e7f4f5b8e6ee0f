package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the card expiry month is invalid.
 */
class CardExpiryMonthInvalidException : TransactionRequestException(
    message = "Card expiry month must not be empty and must be between 01 and 12.",
    errorCode = "SDK0504"
)
