/*
 * Base for Paze events, adding componentId, merchantTransactionId and optional additionalData,
 * with walletType fixed to "Paze" for every subclass.
 */
package com.melnetor.checkout.analytics

/**
 * Base analytics event for Paze-related interactions
 */
open class PazeAnalyticsEvent(
    eventName: String,
    sessionId: String,
    val componentId: String,
    val merchantTransactionId: String,
    val additionalData: Any? = null
) : BaseAnalyticsEvent(
    eventName = eventName,
    sessionId = sessionId
) {
    val walletType: String = "Paze"
}
