/*
 * Emits the PostInitiateAuthentication step; it keeps no state of its own and passes the name, ids
 * and isRetry, false by default, to its base.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPostInitiateAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    ANALYTICS_EVENT_NAME, sessionId, componentType, transactionId, isRetry) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PostInitiateAuthentication"
    }
}
