package com.melnetor.checkout.models

/**
 * Failure variant of SubmitResult.
 */
data class FailedSubmitResult(
    var errorCode: String? = null,
    var errorReason: String? = null,
    var correlationId: String? = null,
    var httpStatusCode: Int? = null,
    var details: List<String>? = null
) : SubmitResult()
