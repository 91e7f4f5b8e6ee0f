/*
 * Signals that updating the billing address failed; the message is looked up under "SDK1111", the
 * same code it reports, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToUpdateBillingAddressSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1111"),
    cause = cause,
    errorCode = "SDK1111"
)
