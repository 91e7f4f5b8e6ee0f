/*
 * Google Pay token decryption event that gathers the success flag and any error code or reason
 * into one map and hands it to the base event as additionalData.
 */
package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay token decryption is performed.
 */
internal class GooglePayTokenDecryptionAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    success: Boolean,
    errorCode: String? = null,
    errorReason: String? = null,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayTokenDecryption",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = buildMap {
        put("success", success)
        /**
         * Null error fields are left out instead of stored as null. For example, success = true
         * with no errors gives a map holding only "success" → true.
         */
        errorCode?.let { put("errorCode", it) }
        errorReason?.let { put("errorReason", it) }
    },
    customerID = customerID
)
