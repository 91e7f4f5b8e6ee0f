/*
 * Maps any Throwable raised in the Paze flow to a FailedSubmitResult, so failures reach callers in
 * one shape.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.FailedSubmitResult

internal fun Throwable.toPazeFailedSubmitResult(): FailedSubmitResult {
    // Convertible exceptions are checked first, so they keep their correlation ID and details
    // before the BaseSdkException branch can match them. ValidationException turns each error
    // message into details, and any other Throwable reports SDK1214.
    return when (this) {
        is PazeFailedSubmitResultConvertible -> toFailedSubmitResult()

        is ValidationException -> FailedSubmitResult(
            errorCode = errorCode,
            errorReason = message.orEmpty(),
            correlationId = "",
            httpStatusCode = 0,
            details = validationResult.errors?.values?.map { it.message },
        )

        is BaseSdkException -> FailedSubmitResult(
            errorCode = errorCode,
            errorReason = message.orEmpty(),
            correlationId = "",
            httpStatusCode = 0,
        )

        else -> FailedSubmitResult(
            errorCode = "SDK1214",
            errorReason = message.orEmpty(),
            correlationId = "",
            httpStatusCode = 0,
        )
    }
}
