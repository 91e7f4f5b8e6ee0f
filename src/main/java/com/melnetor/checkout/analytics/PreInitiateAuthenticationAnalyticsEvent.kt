/*
 * Lifecycle event with the fixed name "pre_initiate_authentication"; isRetry defaults to false, so
 * a first attempt can leave it out.
 */
package com.melnetor.checkout.analytics

class PreInitiateAuthenticationAnalyticsEvent(
    componentType: String,
    sessionId: String,
    transactionId: String,
    isRetry: Boolean = false
) : RetryablePaymentLifecycleAnalyticsEvent(
    eventName = "pre_initiate_authentication",
    sessionId = sessionId,
    componentType = componentType,
    transactionId = transactionId,
    isRetry = isRetry
)
