/*
 * Wraps error code SDK1100 in a BaseSdkException; the same code is used for the message lookup and
 * the code argument, and cause defaults to null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInConfigNotFoundSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1100"),
    cause,
    "SDK1100"
)
