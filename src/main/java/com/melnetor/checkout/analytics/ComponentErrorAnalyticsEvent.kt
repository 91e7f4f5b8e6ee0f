package com.melnetor.checkout.analytics

/**
 * Event for tracking component errors
 */
class ComponentErrorAnalyticsEvent(
    val errorCode: String,
    val errorMessage: String,
    sessionId: String,
    val componentId: String,
) : BaseAnalyticsEvent(
    eventName = "ComponentError",
    sessionId = sessionId
)
