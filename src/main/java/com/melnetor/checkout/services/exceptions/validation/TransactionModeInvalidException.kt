package com.melnetor.checkout.services.exceptions.validation

/**
 * Exception thrown when transaction mode is invalid or missing.
 * Corresponds to SDK0510: Transaction mode must be a valid value.
 */
class TransactionModeInvalidException : TransactionRequestException(
    message = "Transaction mode must be a valid value.",
    errorCode = "SDK0510"
)
