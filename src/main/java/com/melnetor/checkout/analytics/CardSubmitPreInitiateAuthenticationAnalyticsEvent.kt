/*
 * Emits the PreInitiateAuthentication step; it holds nothing itself and forwards the name,
 * session, component, transaction and isRetry, false by default, to its base.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPreInitiateAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PreInitiateAuthentication"
    }
}
