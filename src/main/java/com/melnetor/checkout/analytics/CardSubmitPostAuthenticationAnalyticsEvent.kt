/*
 * Marks the PostAuthentication step of a card payment; every argument is forwarded to the
 * retryable lifecycle base, and calls that omit isRetry send false.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPostAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PostAuthentication"
    }
}
