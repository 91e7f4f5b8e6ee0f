/*
 * Builds the SDK1301 user-creation exception, where every constructor leads to the primary one. A
 * failed response adds a details map, and a provider-error response leaves every value at its
 * default.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseProviderError

/**
 * Custom exception for Aeropay user creation failures.
 */
class AeropayCreateUserFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1301"),
    cause: Throwable? = null,
    errorCode: String = "SDK1301",
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {
    /**
     * Copies errorReason, correlationId and details from the response into a map stored as
     * details, while message and code stay at SDK1301.
     */
    constructor(response: AeropayCreateUserResponseFailed) : this(
        details = mapOf(
            "errorReason" to response.errorReason,
            "correlationId" to response.correlationId,
            "details" to response.details
        )
    )
    /**
     * Results in the plain SDK1301 exception, with no cause and no details.
     */
    constructor(response: AeropayCreateUserResponseProviderError) : this()
}
