package com.melnetor.checkout.exceptions

/**
 * Exception thrown when Google Pay client is not initialized.
 */
class GooglePayClientNotInitializedException(
    message: String = "Google Pay client is not initialized",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0703")
