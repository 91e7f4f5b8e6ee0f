package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the screen width is invalid.
 */
class ScreenWidthInvalidException : InitiateAuthenticationException(
    message = "Screen width is invalid.",
    errorCode = "SDK0416"
)
