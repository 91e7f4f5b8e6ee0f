/*
 * Adds component, merchant transaction and optional untyped extra data to the base event's name,
 * session and timestamp.
 */
package com.melnetor.checkout.analytics

/**
 * Base class for AeroPay process analytics.
 */
open class AeropayAnalyticsEvent(
    eventName: String,
    sessionId: String,
    val componentId: String,
    val merchantTransactionId: String,
    val additionalData: Any? = null
) : BaseAnalyticsEvent(eventName, sessionId) {
    val walletType = "Aeropay"
}
