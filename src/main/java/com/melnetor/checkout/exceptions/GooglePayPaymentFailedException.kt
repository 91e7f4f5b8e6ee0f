package com.melnetor.checkout.exceptions

/**
 * Exception for Google Pay payment failures.
 */
class GooglePayPaymentFailedException(
    message: String = "Google Pay payment failed",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0702")
