package com.melnetor.checkout.services.exceptions.validation

/**
 * Exception thrown when transaction intent is invalid or missing.
 * Corresponds to SDK0518: Transaction intent is required.
 */
class TransactionIntentInvalidException : TransactionRequestException(
    message = "Transaction intent is required.",
    errorCode = "SDK0518"
)
