/*
 * Signals a failed PayPal payment; the message comes from SdkErrorCodes under "SDK1116", matching
 * the reported error code, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInPaypalPaymentFailedSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1116"),
    cause = cause,
    errorCode = "SDK1116"
)
