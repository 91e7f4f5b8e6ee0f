package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the session ID is invalid.
 */
class SessionIdInvalidException : TransactionRequestException(
    message = "Session ID must not be empty.",
    errorCode = "SDK0511"
)
