package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay readiness check completes.
 */
internal class GooglePayReadinessCheckAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Map<String, Any>? = null,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayReadinessCheck",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData,
    customerID = customerID
)
