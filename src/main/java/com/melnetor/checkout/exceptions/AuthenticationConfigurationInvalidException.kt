package com.melnetor.checkout.exceptions

/**
 * Exception thrown when validation of the authentication configuration fails.
 */
class AuthenticationConfigurationInvalidException(
    message: String, cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0425")
