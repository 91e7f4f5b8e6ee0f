package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the amount is invalid.
 */
class AmountInvalidException : TransactionRequestException(
    message = "Amount must not be empty and must be a valid numeric value.",
    errorCode = "SDK0500"
)
