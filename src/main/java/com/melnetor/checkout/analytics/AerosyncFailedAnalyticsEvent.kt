package com.melnetor.checkout.analytics

/**
 * Event sent when Aerosync process failed.
 */
class AerosyncFailedAnalyticsEvent(
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "AerosyncFailed",
    sessionId = sessionId
)
