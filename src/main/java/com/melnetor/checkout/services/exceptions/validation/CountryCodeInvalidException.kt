package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the country code is invalid.
 */
class CountryCodeInvalidException : TransactionRequestException(
    message = "Country code must be a valid 2-letter ISO country code in address verification data.",
    errorCode = "SDK0516"
)
