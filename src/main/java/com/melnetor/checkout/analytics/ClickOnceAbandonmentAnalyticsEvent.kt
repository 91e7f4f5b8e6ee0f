/*
 * Records the reason a click-once flow was abandoned, sent under the event name
 * ClickOnceAbandonmentAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

public class ClickOnceAbandonmentAnalyticsEvent(
    public val reason: String,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceAbandonmentAnalyticsEvent"
    }
}
