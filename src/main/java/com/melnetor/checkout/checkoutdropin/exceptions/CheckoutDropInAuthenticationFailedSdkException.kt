/*
 * Wraps error code SDK1113 in a BaseSdkException, passing the same code to the message lookup and
 * as the code, with an optional cause.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class CheckoutDropInAuthenticationFailedSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    SdkErrorCodes.getMessage("SDK1113"),
    cause,
    "SDK1113"
)
