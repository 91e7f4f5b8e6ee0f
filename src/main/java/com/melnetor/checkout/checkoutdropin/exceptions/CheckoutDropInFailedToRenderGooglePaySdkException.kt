/*
 * Signals that Google Pay failed to render; the error code and the SdkErrorCodes message lookup
 * both use "SDK1103", so they must change together.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToRenderGooglePaySdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1103"),
    cause = cause,
    errorCode = "SDK1103"
)
