package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze checkout is abandoned by user
 */
class PazeCheckoutAbandonedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeCheckoutAbandoned",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
