/*
 * Builds the SDK1306 bank-accounts exception from plain values or from a response model. The
 * failed-response constructor fills details, and the provider-error constructor falls back to
 * every default.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseProviderError

/**
 * Custom exception for Aeropay bank accounts failures.
 */
class AeropayBankAccountsFailedException(
    message: String = SdkErrorCodes.getMessage("SDK1306"),
    cause: Throwable? = null,
    errorCode: String = "SDK1306",
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {
    /**
     * Maps the response's errorReason, correlationId and details into the details map under those
     * same key names, keeping the SDK1306 message and code.
     */
    constructor(response: AeropayBankAccountsResponseFailed) : this(
        details = mapOf(
            "errorReason" to response.errorReason,
            "correlationId" to response.correlationId,
            "details" to response.details
        )
    )
    /**
     * Delegates to the primary constructor with no arguments, so only the SDK1306 defaults apply
     * and details stays null.
     */
    constructor(response: AeropayBankAccountsResponseProviderError) : this()
}
