package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the card number is invalid.
 */
class CardNumberInvalidException : TransactionRequestException(
    message = "Card number must not be empty and must be a valid card number.",
    errorCode = "SDK0503"
)
