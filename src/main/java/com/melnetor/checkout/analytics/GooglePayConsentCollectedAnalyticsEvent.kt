package com.melnetor.checkout.analytics

/**
 * Event fired when shopper consent for Google Pay is collected.
 */
internal class GooglePayConsentCollectedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayConsentCollected",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
