package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the Accept header is missing.
 */
class AcceptHeaderEmptyException : InitiateAuthenticationException(
    message = "Accept header is required.",
    errorCode = "SDK0413"
)
