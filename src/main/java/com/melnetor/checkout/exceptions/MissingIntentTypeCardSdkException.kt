package com.melnetor.checkout.exceptions

/**
 * Error thrown when an intent type required for card is missing.
 *
 * @property componentType The component type name.
 *
 * @constructor Creates new MissingIntentTypeCardSdkException with optional cause.
 *
 * @param cause Optional underlying cause.
 */
class MissingIntentTypeCardSdkException(
    val componentType: String,
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0110") + " Component: ${componentType}.",
    cause = cause,
    errorCode = "SDK0110"
)
