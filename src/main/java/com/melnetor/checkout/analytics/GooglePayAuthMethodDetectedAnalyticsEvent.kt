package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay authentication method is detected.
 */
internal class GooglePayAuthMethodDetectedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    authMethod: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayAuthMethodDetected",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = mapOf("authMethod" to authMethod),
    customerID = customerID
)
