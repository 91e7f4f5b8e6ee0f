/*
 * Records an interaction with a component as a ComponentInteraction event, handing sessionId to
 * the base class rather than keeping it as a property.
 */
package com.melnetor.checkout.analytics

public class CardSubmitComponentInteractionAnalyticsEvent(
    public val componentType: String,
    public val interactionType: String,
    public val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {

    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ComponentInteraction"
    }
}
