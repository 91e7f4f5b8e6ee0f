package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseProviderError

/**
 * Exception indicating that a request from the user to verify they are registered with Aeropay has returned with a
 * failed status.
 *
 * @see [AeropayConfirmUserResponseFailed]
 */
internal class AeropayVerifyUserFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1302"),
    cause: Throwable? = null,
    errorCode: String = "SDK1302",
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {

    /**
     * Creates an instance of the exception using the given [response].
     *
     * @param response The [AeropayConfirmUserResponseFailed] response model.
     */
    constructor(response: AeropayConfirmUserResponseFailed) : this(
        details = mapOf(
            "errorReason" to response.errorReason,
            "correlationId" to response.correlationId,
            "details" to response.details
        )
    )

    /**
     * Creates an instance of the exception using the given [response].
     *
     * @param response The [AeropayConfirmUserResponseProviderError] error model.
     *
     * @see [AeropayConfirmUserResponseProviderError]
     */
    constructor(
        @Suppress("UNUSED_PARAMETER") response: AeropayConfirmUserResponseProviderError
    ) : this()
}
