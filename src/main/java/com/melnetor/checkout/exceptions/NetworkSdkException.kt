package com.melnetor.checkout.exceptions

/**
 * Errors related to network operations.
 *
 * This is thrown when there are network errors.
 *
 * @constructor Creates a new NetworkSdkException with an optional cause.
 *
 * @param cause Optional underlying cause.
 */
class NetworkSdkException @JvmOverloads constructor(
    cause: Throwable? = null
) : BaseSdkException(
    message = "Network error.",
    cause = cause,
    errorCode = "SDK0500"
)
