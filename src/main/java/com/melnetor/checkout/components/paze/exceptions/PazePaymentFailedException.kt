/*
 * Represents a failed Paze payment completion as an SDK exception that can also produce a
 * FailedSubmitResult. Three constructors feed one primary form: defaults of SDK1214 and its
 * catalogue message, a wrapper around an arbitrary cause, and an adapter for
 * PazeCompleteSessionResponseFailed. toFailedSubmitResult then reports the stored code, reason,
 * correlation ID and details with httpStatusCode 0.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponseFailed

/** Raised when the Paze payment fails. */
internal class PazePaymentFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1214"),
    cause: Throwable? = null,
    correlationId: String? = null,
    details: List<String> = emptyList(),
    backendErrorCode: String = "SDK1214",
) : BaseSdkException(
    message = message,
    cause = cause,
    errorCode = backendErrorCode,
    details = details,
),
    PazeFailedSubmitResultConvertible {

    /**
     * Reuses the cause's message when present, and a null cause or one with no message gets the
     * SDK1214 default. Unlike the response constructor, a blank message is kept as-is.
     */
    constructor(cause: Throwable?) : this(
        message = cause?.message ?: SdkErrorCodes.getMessage("SDK1214"),
        cause = cause,
    )

    constructor(response: PazeCompleteSessionResponseFailed) : this(
        message = response.errorReason?.takeIf(String::isNotBlank)
            ?: SdkErrorCodes.getMessage("SDK1214"),
        correlationId = response.correlationId?.takeIf(String::isNotBlank),
        details = response.details ?: emptyList(),
        backendErrorCode = response.errorCode?.takeIf(String::isNotBlank) ?: "SDK1214",
    )

    val correlationId: String? = correlationId
    override val details: List<String> = details
    val backendErrorCode: String = backendErrorCode
    val errorReason: String = message

    override fun toFailedSubmitResult(): FailedSubmitResult {
        return FailedSubmitResult(
            errorCode = errorCode,
            errorReason = errorReason,
            correlationId = correlationId.orEmpty(),
            httpStatusCode = 0,
            details = details,
        )
    }
}
