package com.melnetor.checkout.exceptions

/**
 * Exception thrown when authentication fails.
 */
class AuthenticationFailedException(
    message: String = "Authentication failed. Please try again or contact your bank for assistance.",
    cause: Throwable? = null,
    errorCode: String = "SDK0505"
) : BaseSdkException(message, cause, errorCode)
