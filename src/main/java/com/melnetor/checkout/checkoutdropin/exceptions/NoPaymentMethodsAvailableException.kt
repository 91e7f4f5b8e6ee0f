/*
 * Signals that no payment method is available; the message is looked up under "SDK1119", the same
 * code it reports, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class NoPaymentMethodsAvailableException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1119"),
    cause = cause,
    errorCode = "SDK1119"
)
