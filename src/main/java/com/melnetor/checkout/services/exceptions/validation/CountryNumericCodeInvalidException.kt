package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the country numeric code is invalid.
 */
class CountryNumericCodeInvalidException : InitiateAuthenticationException(
    message = "Country numeric code is invalid.",
    errorCode = "SDK0409"
)
