package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay flow is cancelled.
 */
internal class GooglePayFlowCancelledAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayFlowCancelled",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
