package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze checkout fails
 */
class PazeCheckoutFailedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeCheckoutFailed",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
