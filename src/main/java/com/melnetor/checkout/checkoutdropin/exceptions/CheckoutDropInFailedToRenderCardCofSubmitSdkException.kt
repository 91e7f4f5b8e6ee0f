/*
 * Wraps error code SDK1108 in a BaseSdkException, passing that same code both to
 * SdkErrorCodes.getMessage and as the code, with an optional cause.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInFailedToRenderCardCofSubmitSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1108"),
    cause,
    "SDK1108"
)
