/*
 * Reports a component lifecycle action under the COMPONENT_LIFECYCLE type, with action,
 * componentId and sessionId placed in the data map.
 */
package com.melnetor.checkout.analytics

/**
 * action is a plain String, so any value is accepted.
 */
data class ComponentLifecycleEvent(
    val action: String,
    val componentId: String,
    val sessionId: String
) : UnityAnalyticsEvent() {
    override val type: String = "COMPONENT_LIFECYCLE"

    // Property names mapped to their values
    override val data: Map<String, Any?> = listOf(
        this::action,
        this::componentId,
        this::sessionId
    ).associate { it.name to it.get() }
}
