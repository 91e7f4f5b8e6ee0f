package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the email is invalid.
 */
class EmailInvalidException : InitiateAuthenticationException(
    message = "Email is invalid.",
    errorCode = "SDK0417"
)
