/*
 * Defines the SDK1304 exception, where message, cause and code can each be overridden and
 * otherwise default to the values for SDK1304.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayAerosyncFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1304"),
    cause: Throwable? = null,
    errorCode: String = "SDK1304"
) : BaseSdkException(message, cause, errorCode) {
    /**
     * Wraps a throwable as the cause, keeping the SDK1304 message and code.
     */
    constructor(cause: Throwable) : this(
        message = SdkErrorCodes.getMessage("SDK1304"),
        cause = cause
    )
}
