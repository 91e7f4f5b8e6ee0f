package com.melnetor.checkout.analytics

/**
 * Event fired when Google Pay button is clicked.
 */
internal class GooglePayButtonClickAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    customerID: String? = null
) : GooglePayAnalyticsEvent(
    eventName = "GooglePayButtonClick",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    customerID = customerID
)
