package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/**
 * Raised when the Paze configuration validation fails.
 */
internal class PazeConfigurationValidationFailedException(
    errorCode: String,
    message: String = SdkErrorCodes.getMessage(errorCode),
    cause: Throwable? = null,
) : BaseSdkException(
    message = message,
    cause = cause,
    errorCode = errorCode,
)
