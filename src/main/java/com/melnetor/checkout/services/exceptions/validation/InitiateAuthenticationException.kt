package com.melnetor.checkout.services.exceptions.validation

import com.melnetor.checkout.exceptions.BaseSdkException

/**
 * Base validation error class.
 */
abstract class InitiateAuthenticationException(message: String, errorCode: String) : BaseSdkException(
    message = message,
    errorCode = errorCode,
)
