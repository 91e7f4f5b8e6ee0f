package com.melnetor.checkout.components.cardsubmit.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/**
 * Exception thrown when the BIN range lookup fails.
 */
class BinRangeLookupException(
    cause: Throwable? = null,
) : BaseSdkException(
        message = SdkErrorCodes.getMessage("SDK0306"),
        cause = cause,
        errorCode = "SDK0306",
    )
