package com.melnetor.checkout.exceptions

/**
 * Exception for when Google Pay load fails.
 */
class GooglePayLoadFailedException(
    message: String = "Failed to load Google Pay",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0704")
