package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the processing model is invalid.
 */
class ProcessingModelInvalidException : TransactionRequestException(
    message = "Processing model must be a valid value.",
    errorCode = "SDK0513"
)
