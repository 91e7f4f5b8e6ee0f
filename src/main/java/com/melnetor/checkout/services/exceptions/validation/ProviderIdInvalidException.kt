package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the provider ID is invalid.
 */
class ProviderIdInvalidException : PreInitiateAuthenticationException(
    message = "Provider ID must not be empty and must be less or equal to 36 characters.",
    errorCode = "SDK0403"
)
