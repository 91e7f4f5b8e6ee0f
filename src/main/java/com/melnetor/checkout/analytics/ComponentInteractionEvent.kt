/*
 * Reports one component interaction, including the page url, as a UnityAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

data class ComponentInteractionEvent(
    val componentType: String,
    val interactionType: String,
    val componentId: String,
    val sessionId: String,
    val url: String
) : UnityAnalyticsEvent() {
    /**
     * The data map below is built once, at construction, from the five properties in declaration
     * order.
     */
    override val type: String = "COMPONENT_INTERACTION"

    // Property names mapped to their values
    override val data: Map<String, Any?> = listOf(
        this::componentType,
        this::interactionType,
        this::componentId,
        this::sessionId,
        this::url
    ).associate { it.name to it.get() }
}
