package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the card holder name is invalid.
 */
class CardHolderNameInvalidException : TransactionRequestException(
    message = "Card holder name must not be empty.",
    errorCode = "SDK0507"
)
