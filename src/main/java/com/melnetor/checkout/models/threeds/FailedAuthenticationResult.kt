/*
 * Represents a failed authentication as an AuthenticationResult that holds error fields and a
 * status code.
 */
package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.network.ErrorResponse

data class FailedAuthenticationResult(
    val errorCode: String?,
    val errorReason: String?,
    val correlationId: String?,
    val details: List<String>?,
    val status: Int
) : AuthenticationResult() {
    /**
     * Copies the four ErrorResponse fields unchanged and takes the status as a separate argument.
     */
    internal constructor(data: ErrorResponse, status: Int) : this(
        data.errorCode,
        data.errorReason,
        data.correlationId,
        data.details,
        status
    )
}
