/*
 * Wraps error code SDK1106 in a BaseSdkException; the same code is given to
 * SdkErrorCodes.getMessage and as the code argument, and cause defaults to null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInFailedToRenderCardBrandSelectorSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1106"),
    cause,
    "SDK1106"
)
