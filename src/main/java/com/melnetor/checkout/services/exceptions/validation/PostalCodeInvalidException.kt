package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the postal code is invalid.
 */
class PostalCodeInvalidException : TransactionRequestException(
    message = "Postal code must not be empty in address verification data.",
    errorCode = "SDK0514"
)
