/*
 * Rejects an unsupported Paze entry type with code "SDK1124", appending the value to the looked-up
 * message, so "x" ends it with "Entry type: x".
 */
package com.melnetor.checkout.checkoutdropin.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

internal class CheckoutDropInInvalidPazeEntryTypeSdkException(
    entryType: String,
    cause: Throwable? = null
) : BaseSdkException(
    message = "${SdkErrorCodes.getMessage("SDK1124")} Entry type: $entryType",
    cause = cause,
    errorCode = "SDK1124"
)
