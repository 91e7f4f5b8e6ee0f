/*
 * Marks the PreAuthentication step of a card payment; all arguments go to the retryable lifecycle
 * base, and leaving out isRetry sends false.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPreAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PreAuthentication"
    }
}
