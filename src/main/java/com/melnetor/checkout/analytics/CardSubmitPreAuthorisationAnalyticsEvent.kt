/*
 * Reports the PreAuthorisation step for a transaction through the retryable lifecycle base, with
 * isRetry false unless the caller passes true.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPreAuthorisationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PreAuthorisation"
    }
}
