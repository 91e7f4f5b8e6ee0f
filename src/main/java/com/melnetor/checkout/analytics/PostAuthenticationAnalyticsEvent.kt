/*
 * Lifecycle event with the fixed name "post_authentication"; isRetry defaults to false, so a first
 * attempt can leave it out.
 */
package com.melnetor.checkout.analytics

class PostAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    eventName = "post_authentication",
    sessionId = sessionId,
    componentType = componentType,
    transactionId = transactionId,
    isRetry = isRetry
)
