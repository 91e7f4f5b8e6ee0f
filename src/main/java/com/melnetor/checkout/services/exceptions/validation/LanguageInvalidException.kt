package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the language code is invalid.
 */
class LanguageInvalidException : InitiateAuthenticationException(
    message = "Invalid language format. Must be a valid IETF BCP 47 language tag.",
    errorCode = "SDK0414"
)
