/*
 * Records a switch between tokens: the new token's type, brand and CVC need are required, while
 * the matching old values are nullable and may be absent.
 */
package com.melnetor.checkout.analytics

public class ClickOnceTokenChangedAnalyticsEvent(
    public val oldTokenType: String?,
    public val newTokenType: String,
    public val oldCardBrand: String?,
    public val newCardBrand: String,
    public val oldRequiresCvc: Boolean?,
    public val newRequiresCvc: Boolean,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceTokenChangedAnalyticsEvent"
    }
}
