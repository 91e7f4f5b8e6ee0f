package com.melnetor.checkout.analytics

/**
 * Base class for all Google Pay analytics events.
 * Contains common fields: walletType, componentId, merchantTransactionId.
 */
internal open class GooglePayAnalyticsEvent(
    eventName: String,
    sessionId: String,
    val componentId: String,
    val merchantTransactionId: String,
    val additionalData: Any? = null,
    val customerID: String? = null
) : BaseAnalyticsEvent(eventName, sessionId = sessionId) {

    /**
     * No constructor sets this, so every Google Pay event reports the same wallet type.
     */
    val walletType: String = "GooglePay"
}
