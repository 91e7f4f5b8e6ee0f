/*
 * Carries a failed Paze token decryption as an SDK exception that can also become a
 * FailedSubmitResult. The primary constructor defaults to SDK1233 and its catalogue message, and
 * the secondary one copies a PazeDecryptTokenResponseFailed, replacing blank fields with those
 * defaults.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseFailed

/** Raised when decrypting the Paze token fails. */
internal class PazeDecryptFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1233"),
    cause: Throwable? = null,
    correlationId: String? = null,
    details: List<String> = emptyList(),
    backendErrorCode: String = "SDK1233",
) : BaseSdkException(
    message = message,
    cause = cause,
    errorCode = backendErrorCode,
    details = details,
),
    PazeFailedSubmitResultConvertible {

    /**
     * A blank errorReason or errorCode falls back to the SDK1233 values, a blank correlationId
     * becomes null, and null entries in details are dropped.
     */
    constructor(response: PazeDecryptTokenResponseFailed) : this(
        message = response.errorReason.ifBlank { SdkErrorCodes.getMessage("SDK1233") },
        correlationId = response.correlationId.ifBlank { null },
        details = response.details.filterNotNull(),
        backendErrorCode = response.errorCode.ifBlank { "SDK1233" },
    )

    val correlationId: String? = correlationId
    override val details: List<String> = details
    val backendErrorCode: String = backendErrorCode
    val errorReason: String = message

    override fun toFailedSubmitResult(): FailedSubmitResult {
        // errorCode is the backendErrorCode passed to the base class, httpStatusCode is fixed at
        // 0, and a null correlationId becomes an empty string.
        return FailedSubmitResult(
            errorCode = errorCode,
            errorReason = errorReason,
            correlationId = correlationId.orEmpty(),
            httpStatusCode = 0,
            details = details,
        )
    }
}
