/*
 * Open base class that keeps the component type, the transaction id and a retry flag alongside
 * BaseAnalyticsEvent's name and session.
 */
package com.melnetor.checkout.analytics

open class RetryablePaymentLifecycleAnalyticsEvent(
    eventName: String,
    sessionId: String,
    val componentType: String,
    val transactionId: String,
    val isRetry: Boolean = false
) : BaseAnalyticsEvent(eventName, sessionId)
