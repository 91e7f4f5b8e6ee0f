package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the scheme token ID is invalid.
 */
class PreInitiateSchemeTokenIdInvalidException : PreInitiateAuthenticationException(
    message = "Scheme token ID must not be empty and must be 36 characters.",
    errorCode = "SDK0405"
)
