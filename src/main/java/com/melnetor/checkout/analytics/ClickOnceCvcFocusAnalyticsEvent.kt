/*
 * Records a CVC field focus event by its type; focusDurationMs is nullable, so the event can be
 * sent without any duration.
 */
package com.melnetor.checkout.analytics

public class ClickOnceCvcFocusAnalyticsEvent(
    public val focusEventType: String,
    public val focusDurationMs: Long?,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceCvcFocusAnalyticsEvent"
    }
}
