package com.melnetor.checkout.analytics

/**
 * Event for tracking component abandonment
 */
class ComponentAbandonmentAnalyticsEvent(
    sessionId: String,
    val componentType: String
) : BaseAnalyticsEvent(
    eventName = "ComponentAbandonment",
    sessionId = sessionId
)
