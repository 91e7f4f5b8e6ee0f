package com.melnetor.checkout.analytics

/**
 * Event carrying browser environment data.
 */
class BrowserDataAnalyticsEvent(
    val browserType: String,
    val browserVersion: String,
    val operatingSystem: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "BrowserData",
    sessionId = sessionId
)
