/*
 * Signals a Paze configuration failure under one of two error codes, chosen by which constructor
 * is used.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/**
 * Exception thrown when Paze configuration is incomplete or invalid.
 */
internal class PazeConfigurationException : BaseSdkException {
    constructor() : super(
        message = SdkErrorCodes.getMessage("SDK0103"),
        errorCode = "SDK0103"
    )

    /**
     * A caller-supplied message always reports SDK1214, not SDK0103, and the cause is optional.
     */
    constructor(message: String, cause: Throwable? = null) : super(
        message = message,
        cause = cause,
        errorCode = "SDK1214"
    )
}
