/*
 * Lifecycle event with the fixed name "post_initiate_authentication"; isRetry defaults to false,
 * so a first attempt can leave it out.
 */
package com.melnetor.checkout.analytics

class PostInitiateAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    eventName = "post_initiate_authentication",
    sessionId = sessionId,
    componentType = componentType,
    transactionId = transactionId,
    isRetry = isRetry
)
