package com.melnetor.checkout.analytics

/**
 * Event for tracking component interactions
 */
class ComponentInteractionAnalyticsEvent(
    val componentType: String,
    val interactionType: String,
    val componentId: String,
    sessionId: String,

) : BaseAnalyticsEvent(
    eventName = "ComponentInteraction",
    sessionId = sessionId
)
