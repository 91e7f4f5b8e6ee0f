/*
 * Wraps token vault failures in one SDK exception, whether they come from a tokenisation Failure
 * result, a plain message or a caught throwable. Every constructor prefixes the message with
 * "Token vault error: " and uses code SDK0300, so only failedResult and cause tell the sources
 * apart.
 */
package com.melnetor.checkout.services.exceptions.validation

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult

/**
 * Exception thrown during token vault operations.
 *
 * Keeps the failed tokenisation result, when there is one.
 */
class TokenVaultException : BaseSdkException {
    /**
     * Null unless built from a Failure, so check it before use.
     */
    val failedResult: CardTokenisationResult.Failure?

    constructor(
        result: CardTokenisationResult.Failure
    ) : super(
        message = "Token vault error: ${result.errorReason}",
        errorCode = "SDK0300"
    ) {
        failedResult = result
    }

    constructor(errorMessage: String) : super(
        message = "Token vault error: $errorMessage",
        errorCode = "SDK0300"
    ) {
        failedResult = null
    }

    /**
     * A cause without a message gives "Token vault error: Unknown error".
     */
    constructor(cause: Throwable) : super(
        message = "Token vault error: ${cause.message ?: "Unknown error"}",
        cause = cause,
        errorCode = "SDK0300"
    ) {
        failedResult = null
    }
}
