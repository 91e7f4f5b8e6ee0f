package com.melnetor.checkout.analytics

/**
 * Event fired when a Google Pay retry attempt is made.
 */
internal class GooglePayRetryAttemptAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayRetryAttempt",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
