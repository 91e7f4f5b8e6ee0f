/*
 * Authentication status event that exposes its constructor fields as a map.
 */
package com.melnetor.checkout.analytics

data class AuthenticationEvent(
    val status: String,
    val sessionId: String,
    val authenticationId: String?,
) :
    UnityAnalyticsEvent() {
    override val type: String = "AUTHENTICATION"

    /**
     * Map keys are the property names, e.g. "sessionId", so renaming a property changes its key.
     */
    override val data = listOf(
        this::status,
        this::sessionId,
        this::authenticationId,
    ).associate { it.name to it.get() }
}
