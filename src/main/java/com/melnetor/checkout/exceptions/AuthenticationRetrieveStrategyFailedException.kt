package com.melnetor.checkout.exceptions

/**
 * Exception thrown when retrieving authentication strategy fails.
 */
class AuthenticationRetrieveStrategyFailedException(
    message: String = "Failed to retrieve authentication strategy.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0557")
