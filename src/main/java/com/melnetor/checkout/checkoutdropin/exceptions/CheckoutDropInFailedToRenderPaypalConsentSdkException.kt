/*
 * Signals that the PayPal consent view failed to render; the message is looked up under "SDK1110",
 * the same code it reports, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToRenderPaypalConsentSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1110"),
    cause = cause,
    errorCode = "SDK1110"
)
