package com.melnetor.checkout.exceptions

/**
 * Error thrown when session HMAC key missing.
 *
 * @constructor Creates a new MissingConfigSessionHmacKeySdkException with an optional cause.
 *
 * @param cause Optional underlying cause.
 */
class MissingConfigSessionHmacKeySdkException @JvmOverloads constructor(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0104"),
    cause = cause,
    errorCode = "SDK0104"
)
