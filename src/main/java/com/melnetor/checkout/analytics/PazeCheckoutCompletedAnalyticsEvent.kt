package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze checkout is completed successfully
 */
class PazeCheckoutCompletedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeCheckoutCompleted",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
