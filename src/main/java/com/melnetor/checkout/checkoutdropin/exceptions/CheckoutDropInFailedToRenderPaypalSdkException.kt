/*
 * Signals that PayPal failed to render; the message comes from SdkErrorCodes under "SDK1102",
 * which is also the reported code, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToRenderPaypalSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1102"),
    cause = cause,
    errorCode = "SDK1102"
)
