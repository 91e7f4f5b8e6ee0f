/*
 * Signals an unsupported currency, taking its message from SdkErrorCodes under error code SDK0116.
 */
package com.melnetor.checkout.exceptions

class UnsupportedCurrencyAeropaySdkException(cause: Throwable? = null) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK0116"),
    cause = cause,
    errorCode = "SDK0116"
)
