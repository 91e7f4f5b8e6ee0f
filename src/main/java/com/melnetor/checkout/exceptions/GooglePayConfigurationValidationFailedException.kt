package com.melnetor.checkout.exceptions

/**
 * Exception thrown when Google Pay configuration validation fails.
 */
class GooglePayConfigurationValidationFailedException(
    message: String = "Google Pay configuration validation failed",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0705")
