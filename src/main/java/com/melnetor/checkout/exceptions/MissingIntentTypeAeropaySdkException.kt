package com.melnetor.checkout.exceptions

/**
 * Error thrown when an intent type required for Aeropay is missing.
 *
 * @property componentType The component type name.
 *
 * @constructor Creates a new MissingIntentTypeAeropaySdkException with optional cause.
 *
 * @param cause Optional underlying cause.
 */
class MissingIntentTypeAeropaySdkException(
    val componentType: String,
    cause: Throwable? = null,
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0115").replace("{componentType}", componentType),
    cause = cause,
    errorCode = "SDK0115"
)
