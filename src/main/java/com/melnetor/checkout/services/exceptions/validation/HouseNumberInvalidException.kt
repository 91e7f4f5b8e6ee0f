package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the house number is invalid.
 */
class HouseNumberInvalidException : TransactionRequestException(
    message = "House number/name must not be empty in address verification data.",
    errorCode = "SDK0515"
)
