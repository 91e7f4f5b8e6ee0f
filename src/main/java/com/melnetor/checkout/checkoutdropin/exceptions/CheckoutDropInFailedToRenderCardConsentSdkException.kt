/*
 * Wraps error code SDK1109 in a BaseSdkException; the same code is given to
 * SdkErrorCodes.getMessage and as the code argument, and cause defaults to null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInFailedToRenderCardConsentSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1109"),
    cause,
    "SDK1109"
)
