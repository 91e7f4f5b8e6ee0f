package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the scheme token ID is invalid.
 */
class SchemeTokenIdInvalidException : TransactionRequestException(
    message = "Scheme token ID is invalid.",
    errorCode = "SDK0509"
)
