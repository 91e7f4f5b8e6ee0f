/*
 * Defines the SDK1319 exception for aggregator-credential failures. It can be built from explicit
 * values or from either of two response models, and every path ends in the primary constructor and
 * then BaseSdkException.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseProviderError

class AeropayAggregatorCredentialsFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1319"),
    cause: Throwable? = null,
    errorCode: String = "SDK1319",
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {

    /**
     * Puts errorReason, correlationId and details from the failed response into a three-key map,
     * passed on as details; message, code and a null cause keep their defaults.
     */
    constructor(response: AeropayAggregatorCredentialsResponseFailed) : this(
        details = mapOf(
            "errorReason" to response.errorReason,
            "correlationId" to response.correlationId,
            "details" to response.details
        )
    )

    /**
     * Produces an exception with only defaults: code SDK1319, its looked-up message, no cause and
     * no details.
     */
    constructor(response: AeropayAggregatorCredentialsResponseProviderError) : this()
}
