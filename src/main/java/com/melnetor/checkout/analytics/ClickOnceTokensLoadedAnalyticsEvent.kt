/*
 * Reports loaded tokens as two counts, totalTokens and processedTokens; the class takes them as
 * given and neither compares nor checks them.
 */
package com.melnetor.checkout.analytics

public class ClickOnceTokensLoadedAnalyticsEvent(
    public val totalTokens: Int,
    public val processedTokens: Int,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceTokensLoadedAnalyticsEvent"
    }
}
