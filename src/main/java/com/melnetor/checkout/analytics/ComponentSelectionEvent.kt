/*
 * Reports which component was selected in a session as a COMPONENT_SELECTION event whose data map
 * holds componentId and sessionId.
 */
package com.melnetor.checkout.analytics

data class ComponentSelectionEvent(
    val componentId: String,
    val sessionId: String
) : UnityAnalyticsEvent() {
    override val type: String = "COMPONENT_SELECTION"

    // Property names mapped to their values
    override val data: Map<String, Any?> = listOf(
        this::componentId,
        this::sessionId
    ).associate { it.name to it.get() }
}
