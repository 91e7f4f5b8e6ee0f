/*
 * Reports the PostTokenization step; unlike the retryable steps it has no isRetry flag and keeps
 * componentType and transactionId as its own properties.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPostTokenizationAnalyticsEvent(
    public val componentType: String,
    sessionId: String,
    public val transactionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PostTokenization"
    }
}
