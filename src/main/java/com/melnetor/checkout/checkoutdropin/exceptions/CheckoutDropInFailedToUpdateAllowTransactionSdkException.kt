/*
 * Signals that updating the allow-transaction state failed; the message is looked up under
 * "SDK1112", the same code it reports, and cause may be null.
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInFailedToUpdateAllowTransactionSdkException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1112"),
    cause = cause,
    errorCode = "SDK1112"
)
