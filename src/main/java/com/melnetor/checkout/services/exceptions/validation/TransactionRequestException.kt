package com.melnetor.checkout.services.exceptions.validation

import com.melnetor.checkout.exceptions.BaseSdkException

/**
 * Base exception class for transaction request validation errors.
 */
abstract class TransactionRequestException(
    message: String,
    errorCode: String
) : BaseSdkException(
    message,
    null,
    errorCode
)
