package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the challenge window size is invalid.
 */
class ChallengeWindowSizeInvalidException : InitiateAuthenticationException(
    message = "Challenge window size is invalid.",
    errorCode = "SDK0411"
)
