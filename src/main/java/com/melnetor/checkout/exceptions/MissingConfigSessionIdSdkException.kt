package com.melnetor.checkout.exceptions

/**
 * Error thrown when session ID missing.
 *
 * @constructor Creates a new MissingConfigSessionIdSdkException with an optional cause.
 *
 * @param cause Optional underlying cause.
 */
class MissingConfigSessionIdSdkException @JvmOverloads constructor(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0103"),
    cause = cause,
    errorCode = "SDK0103"
)
