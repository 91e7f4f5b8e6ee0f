/*
 * Defines the SDK1305 link-account exception. Callers can pass explicit values, a failed response,
 * which is mapped into details, or a provider-error response, which gives only the defaults.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseProviderError

class AeropayLinkAccountFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1305"),
    cause: Throwable? = null,
    errorCode: String = "SDK1305",
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {
    /**
     * Collects errorReason, correlationId and details into a map used as details, and leaves the
     * SDK1305 message and code as they are.
     */
    constructor(response: AeropayLinkAccountResponseFailed) : this(
        details = mapOf(
            "errorReason" to response.errorReason,
            "correlationId" to response.correlationId,
            "details" to response.details
        )
    )
    /**
     * Gives all defaults: SDK1305, its message, and a null cause and details.
     */
    constructor(response: AeropayLinkAccountResponseProviderError) : this()
}
