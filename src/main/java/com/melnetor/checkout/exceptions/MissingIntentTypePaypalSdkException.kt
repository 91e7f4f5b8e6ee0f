package com.melnetor.checkout.exceptions

/**
 * Error thrown when an intent type required for PayPal is missing.
 *
 * @property componentType The component type name.
 *
 * @constructor Creates new MissingIntentTypePaypalSdkException with optional cause.
 *
 * @param cause Optional underlying cause.
 */
class MissingIntentTypePaypalSdkException(
    val componentType: String,
    cause: Throwable? = null,
) : BaseSdkException(
    message =  SdkErrorCodes.getMessage("SDK0111") + " Component: $componentType.",
    cause = cause,
    errorCode = "SDK0111"
)
