package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the currency code is invalid.
 */
class CurrencyCodeInvalidException : TransactionRequestException(
    message = "Currency code must not be empty and must be 3 characters.",
    errorCode = "SDK0501"
)
