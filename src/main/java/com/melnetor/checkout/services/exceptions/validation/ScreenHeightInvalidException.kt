package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the screen height is invalid.
 */
class ScreenHeightInvalidException : InitiateAuthenticationException(
    message = "Screen height is invalid.",
    errorCode = "SDK0415"
)
