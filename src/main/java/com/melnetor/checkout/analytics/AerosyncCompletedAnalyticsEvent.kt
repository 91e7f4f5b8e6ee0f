package com.melnetor.checkout.analytics

/**
 * Event sent when Aerosync process is completed.
 */
class AerosyncCompletedAnalyticsEvent(
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "AerosyncCompleted",
    sessionId = sessionId
)
