/*
 * Records the selection of a token, described by type, brand, expiry and whether it needs a CVC,
 * under ClickOnceTokenSelectionAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

public class ClickOnceTokenSelectionAnalyticsEvent(
    public val tokenType: String,
    public val cardBrand: String,
    public val isExpired: Boolean,
    public val requiresCvc: Boolean,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceTokenSelectionAnalyticsEvent"
    }
}
