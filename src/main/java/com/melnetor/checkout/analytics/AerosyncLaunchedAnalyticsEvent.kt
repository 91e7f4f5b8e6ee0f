package com.melnetor.checkout.analytics

/**
 * Event sent when Aerosync is launched.
 */
class AerosyncLaunchedAnalyticsEvent(
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "AerosyncLaunched",
    sessionId = sessionId
)
