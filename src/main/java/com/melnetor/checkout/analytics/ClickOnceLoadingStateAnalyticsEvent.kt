/*
 * Reports a click-once loading state as the isLoading flag plus a loadingType label, passing only
 * the session id to the base class.
 */
package com.melnetor.checkout.analytics

public class ClickOnceLoadingStateAnalyticsEvent(
    public val isLoading: Boolean,
    public val loadingType: String,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "ClickOnceLoadingStateAnalyticsEvent"
    }
}
