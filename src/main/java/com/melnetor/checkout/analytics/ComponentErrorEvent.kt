/*
 * Packages a component error as a UnityAnalyticsEvent with a fixed type tag and a data map keyed
 * by property name.
 */
package com.melnetor.checkout.analytics

/**
 * componentId may be null, and the map then keeps the key with a null value.
 */
data class ComponentErrorEvent(
    val code: String,
    val message: String,
    val sessionId: String,
    val componentId: String?
) : UnityAnalyticsEvent() {
    override val type: String = "COMPONENT_ERROR"

    // Property names mapped to their values
    override val data: Map<String, Any?> = listOf(
        this::code,
        this::message,
        this::sessionId,
        this::componentId
    ).associate { it.name to it.get() }
}
