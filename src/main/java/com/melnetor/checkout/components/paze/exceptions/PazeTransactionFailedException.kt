package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.models.FailedSubmitResult

class PazeTransactionFailedException(
    val submitResult: FailedSubmitResult? = null,
    message: String = SdkErrorCodes.getMessage("SDK1235"),
    cause: Throwable? = null,
) : BaseSdkException(
    errorCode = "SDK1235",
    message = message,
    cause = cause,
),
    PazeFailedSubmitResultConvertible {
    /**
     * A supplied submitResult wins. Otherwise one is built from this error, with an empty
     * message if none is set.
     */
    override fun toFailedSubmitResult(): FailedSubmitResult = submitResult
        ?: FailedSubmitResult(
            errorCode = errorCode,
            errorReason = message ?: "",
        )
}
