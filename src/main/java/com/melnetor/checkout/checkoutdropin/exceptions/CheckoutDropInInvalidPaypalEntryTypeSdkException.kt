/*
 * Rejects an unsupported PayPal entry type with code "SDK1118", appending the value to the
 * looked-up message, so "x" ends it with "Entry type: x".
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInInvalidPaypalEntryTypeSdkException(
    entryType: String,
    cause: Throwable? = null
) : BaseSdkException(
    message = "${SdkErrorCodes.getMessage("SDK1118")} Entry type: $entryType",
    cause = cause,
    errorCode = "SDK1118"
)
