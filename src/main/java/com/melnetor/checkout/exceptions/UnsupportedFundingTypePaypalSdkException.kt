/*
 * Signals an unsupported funding type, keeping the component type and using the SdkErrorCodes
 * message for SDK0109.
 */
package com.melnetor.checkout.exceptions

class UnsupportedFundingTypePaypalSdkException(val componentType: String, cause: Throwable? = null) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0109"),
    cause = cause,
    errorCode = "SDK0109"
)
