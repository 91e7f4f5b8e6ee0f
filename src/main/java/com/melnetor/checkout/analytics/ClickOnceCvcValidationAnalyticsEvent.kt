/*
 * Reports a CVC validation result as isValid, alongside the token type and card brand, under the
 * name ClickOnceCvcValidationAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

public class ClickOnceCvcValidationAnalyticsEvent(
    public val isValid: Boolean,
    public val tokenType: String,
    public val cardBrand: String,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceCvcValidationAnalyticsEvent"
    }
}
