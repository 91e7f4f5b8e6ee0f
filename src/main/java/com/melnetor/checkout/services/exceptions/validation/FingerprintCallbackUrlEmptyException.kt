package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the fingerprint callback URL is empty.
 */
class FingerprintCallbackUrlEmptyException : PreInitiateAuthenticationException(
    message = "Fingerprint callback URL must not be empty.",
    errorCode = "SDK0401"
)
