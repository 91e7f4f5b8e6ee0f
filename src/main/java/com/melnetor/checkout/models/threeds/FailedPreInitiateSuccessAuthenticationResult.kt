package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.network.ErrorResponse

/**
 * Failed authentication result of the pre-initiate step
 * @property errorCode String?: Error code.
 * @property errorReason String?: Short description of the error.
 * @property correlationId String?: Correlation identifier.
 * @property details List<String>?: Error details.
 * @property status Int: Status code.
 */
data class FailedPreInitiateSuccessAuthenticationResult(
    val errorCode: String?,
    val errorReason: String?,
    val correlationId: String?,
    val details: List<String>?,
    val status: Int
) : AuthenticationResult() {
    /**
     * Same field mapping as FailedAuthenticationResult; the separate type lets a when over
     * AuthenticationResult tell pre-initiate failures apart. Status comes from the caller.
     */
    internal constructor(data: ErrorResponse, status: Int) : this(
        data.errorCode,
        data.errorReason,
        data.correlationId,
        data.details,
        status
    )
}
