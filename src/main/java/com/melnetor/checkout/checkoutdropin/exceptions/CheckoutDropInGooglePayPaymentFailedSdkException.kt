/*
 * Signals a failed Google Pay payment; the message comes from SdkErrorCodes under "SDK1117",
 * matching the reported error code, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInGooglePayPaymentFailedSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1117"),
    cause = cause,
    errorCode = "SDK1117"
)
