package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the gateway token ID is invalid.
 */
class PreInitiateGatewayTokenIdInvalidException : PreInitiateAuthenticationException(
    message = "Gateway token ID must not be empty and must be 36 characters.",
    errorCode = "SDK0404"
)
