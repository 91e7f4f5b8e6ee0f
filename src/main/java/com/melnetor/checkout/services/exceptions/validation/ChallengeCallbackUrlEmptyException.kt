package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the challenge callback URL is missing.
 */
class ChallengeCallbackUrlEmptyException : InitiateAuthenticationException(
    message = "Challenge callback URL is required.",
    errorCode = "SDK0412"
)
