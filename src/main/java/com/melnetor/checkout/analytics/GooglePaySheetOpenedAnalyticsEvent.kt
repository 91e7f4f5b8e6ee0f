package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay sheet is opened.
 */
internal class GooglePaySheetOpenedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePaySheetOpened",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
