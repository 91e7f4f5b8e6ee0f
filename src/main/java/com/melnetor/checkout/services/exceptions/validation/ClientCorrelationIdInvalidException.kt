package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the client correlation ID is invalid.
 */
class ClientCorrelationIdInvalidException : TransactionRequestException(
    message = "Client correlation ID is invalid.",
    errorCode = "SDK0512"
)
