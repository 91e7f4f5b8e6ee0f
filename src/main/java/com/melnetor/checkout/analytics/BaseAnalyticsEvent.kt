package com.melnetor.checkout.analytics

/**
 * Base class for all analytics events.
 * Contains common properties shared across all event types.
 */
open class BaseAnalyticsEvent (
    val eventName: String,
    val sessionId: String,
    val timestamp: Long = System.currentTimeMillis()
)
