package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when neither gateway token ID nor scheme token ID is provided.
 */
class CardTokenIdRequiredException : PreInitiateAuthenticationException(
    message = "Either gateway token ID or scheme token ID must be provided.",
    errorCode = "SDK0406"
)
