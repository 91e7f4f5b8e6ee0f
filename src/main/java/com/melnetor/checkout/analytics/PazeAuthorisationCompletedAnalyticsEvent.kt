package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze authorisation is completed successfully
 */
class PazeAuthorisationCompletedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeAuthorisationCompleted",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
