package com.melnetor.checkout.exceptions

/**
 * Exception thrown when pre-initiate authentication fails.
 *
 * @constructor Creates new PreInitiateAuthenticationFailedException with a specific message, optional cause, and error code.
 *
 * @param message The detail message.
 * @param cause Optional underlying cause.
 * @param errorCode Optional error code.
 */

class PreInitiateAuthenticationFailedException(
    message: String = "Pre-initiate authentication failed.",
    cause: Throwable? = null,
    errorCode: String = "SDK0502"
): BaseSdkException(message, cause, errorCode)
