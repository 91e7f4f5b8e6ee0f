/*
 * Signals an unsupported entry type, keeping the component type on the exception and using
 * SdkErrorCodes message SDK0114.
 */
package com.melnetor.checkout.exceptions

class UnsupportedEntryTypeAeropaySdkException(val componentType: String, cause: Throwable? = null) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0114"),
    cause = cause,
    errorCode = "SDK0114"
)
