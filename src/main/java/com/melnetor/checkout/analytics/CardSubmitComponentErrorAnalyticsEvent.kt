/*
 * Carries a component failure as a ComponentError event; sessionId goes only to the base class,
 * while code, message and component id stay readable here.
 */
package com.melnetor.checkout.analytics

public class CardSubmitComponentErrorAnalyticsEvent(
    public val errorCode: String,
    public val errorMessage: String,
    sessionId: String,
    public val componentId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ComponentError"
    }
}
