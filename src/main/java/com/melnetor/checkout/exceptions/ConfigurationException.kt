package com.melnetor.checkout.exceptions

/**
 * Exception thrown when there is an issue with SDK configuration.
 */
class ConfigurationException(
    message: String = "Invalid configuration",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0100")
