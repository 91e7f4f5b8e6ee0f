/*
 * Represents a failed Paze session creation as an SDK exception that can also become a
 * FailedSubmitResult. The primary constructor takes a nullable message and runs it through
 * resolveMessage both in the base-class call and for errorReason, so both hold the same text. The
 * secondary constructor adapts a PazeCreateSessionResponseFailed, whose fields may be null.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseFailed

/** Raised when the Paze session cannot be created. */
internal class PazeInitializationFailedException(
    message: String? = null,
    cause: Throwable? = null,
    correlationId: String? = null,
    details: List<String> = emptyList(),
    backendErrorCode: String = "SDK1206",
) : BaseSdkException(
    message = resolveMessage(message),
    cause = cause,
    errorCode = backendErrorCode,
    details = details,
),
    PazeFailedSubmitResultConvertible {

    /**
     * A null or blank errorReason or correlationId becomes null, null details become an empty
     * list, and a missing errorCode falls back to SDK1206; for example, errorCode " " yields
     * SDK1206.
     */
    constructor(
        response: PazeCreateSessionResponseFailed,
    ) : this(
        message = response.errorReason?.ifBlank { null },
        correlationId = response.correlationId?.ifBlank { null },
        details = response.details ?: emptyList(),
        backendErrorCode = response.errorCode?.ifBlank { null } ?: "SDK1206",
    )

    val correlationId: String? = correlationId
    override val details: List<String> = details
    val backendErrorCode: String = backendErrorCode
    /**
     * resolveMessage runs again here because the raw message parameter may be null or blank.
     */
    val errorReason: String = resolveMessage(message)

    override fun toFailedSubmitResult(): FailedSubmitResult {
        return FailedSubmitResult(
            errorCode = errorCode,
            errorReason = errorReason,
            correlationId = correlationId.orEmpty(),
            httpStatusCode = 0,
            details = details,
        )
    }

    companion object {
        // Falls back to the default message when none or a blank one is given.
        private fun resolveMessage(message: String?): String {
            return message?.takeIf(String::isNotBlank) ?: SdkErrorCodes.getMessage("SDK1206")
        }
    }
}
