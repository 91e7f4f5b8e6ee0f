package com.melnetor.checkout.exceptions

/**
 * Exception for when Google Pay is not ready.
 */
class GooglePayNotReadyException(
    message: String = "Google Pay is not ready on this device",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0701")
