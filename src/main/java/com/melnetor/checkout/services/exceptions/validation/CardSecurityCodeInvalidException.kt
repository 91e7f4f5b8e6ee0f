package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the card security code is invalid.
 */
class CardSecurityCodeInvalidException : TransactionRequestException(
    message = "Card security code must not be empty and must be 3 or 4 digits.",
    errorCode = "SDK0506"
)
