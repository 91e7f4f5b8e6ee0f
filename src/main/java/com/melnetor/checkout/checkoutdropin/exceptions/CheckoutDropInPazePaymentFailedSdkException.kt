/*
 * Signals a failed Paze payment; the message comes from SdkErrorCodes under "SDK1123", matching
 * the reported error code, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInPazePaymentFailedSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1123"),
    cause = cause,
    errorCode = "SDK1123"
)
