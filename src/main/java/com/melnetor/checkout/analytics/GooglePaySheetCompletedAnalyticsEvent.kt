package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay sheet is completed.
 */
internal class GooglePaySheetCompletedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePaySheetCompleted",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
