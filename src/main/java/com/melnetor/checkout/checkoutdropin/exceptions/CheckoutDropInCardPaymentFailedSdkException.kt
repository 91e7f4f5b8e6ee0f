/*
 * Wraps error code SDK1115 in a BaseSdkException, passing the same code to the message lookup and
 * as the code, with an optional cause.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInCardPaymentFailedSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1115"),
    cause,
    "SDK1115"
)
