/*
 * Signals an unsupported funding type, keeping the component type and using the SdkErrorCodes
 * message for SDK0113.
 */
package com.melnetor.checkout.exceptions

class UnsupportedFundingTypeAeropaySdkException(val componentType: String, cause: Throwable? = null) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0113"),
    cause = cause,
    errorCode = "SDK0113"
)
