package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay token is received.
 */
internal class GooglePayTokenReceivedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayTokenReceived",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
