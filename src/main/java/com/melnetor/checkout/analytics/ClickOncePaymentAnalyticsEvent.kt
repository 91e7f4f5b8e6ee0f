/*
 * Describes a click-once payment by its token's type, brand, expiry and CVC requirement;
 * processingTimeMs is nullable and may be left out when the event is built.
 */
package com.melnetor.checkout.analytics

public class ClickOncePaymentAnalyticsEvent(
    public val tokenType: String,
    public val cardBrand: String,
    public val isExpired: Boolean,
    public val requiresCvc: Boolean,
    public val processingTimeMs: Long?,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOncePaymentAnalyticsEvent"
    }
}
