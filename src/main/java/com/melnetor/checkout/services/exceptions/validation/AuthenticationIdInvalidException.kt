package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the 3DS authentication ID is invalid.
 */
class AuthenticationIdInvalidException : TransactionRequestException(
    message = "Authentication ID must not be empty in 3DS authentication data.",
    errorCode = "SDK0517"
)
