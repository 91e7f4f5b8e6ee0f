package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay token vaulting is attempted.
 */
internal class GooglePayVaultingAttemptAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayVaultingAttempt",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
