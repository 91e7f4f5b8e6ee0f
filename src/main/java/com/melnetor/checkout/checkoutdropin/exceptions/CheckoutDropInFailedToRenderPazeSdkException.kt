/*
 * Signals that Paze failed to render; the message comes from SdkErrorCodes under "SDK1122",
 * matching the reported error code, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToRenderPazeSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1122"),
    cause = cause,
    errorCode = "SDK1122"
)
