package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze authorisation fails
 */
class PazeAuthorisationFailedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeAuthorisationFailed",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
