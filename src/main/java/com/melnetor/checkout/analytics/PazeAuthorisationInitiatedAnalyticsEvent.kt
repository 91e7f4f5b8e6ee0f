package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze authorisation is initiated
 */
class PazeAuthorisationInitiatedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeAuthorisationInitiated",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
