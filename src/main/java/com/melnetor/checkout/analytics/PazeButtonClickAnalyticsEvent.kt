package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze button is clicked
 */
class PazeButtonClickAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeButtonClicked",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
