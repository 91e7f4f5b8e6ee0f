package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the acquirer profile ID is invalid.
 */
class AcquirerProfileIdInvalidException : PreInitiateAuthenticationException(
    message = "Acquirer profile ID must not be empty and must be less or equal to 36 characters.",
    errorCode = "SDK0402"
)
