package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze button is rendered/initialized
 */
class PazeButtonRenderedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeButtonRendered",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
