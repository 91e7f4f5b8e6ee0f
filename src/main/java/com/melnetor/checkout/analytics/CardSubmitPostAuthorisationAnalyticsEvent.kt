/*
 * Reports the PostAuthorisation step for a transaction by forwarding all its arguments to the
 * retryable lifecycle base; isRetry is false unless the caller sets it.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPostAuthorisationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PostAuthorisation"
    }
}
