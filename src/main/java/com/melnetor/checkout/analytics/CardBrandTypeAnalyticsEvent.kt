package com.melnetor.checkout.analytics

/**
 * Event carrying the card brand.
 */
class CardBrandTypeAnalyticsEvent(
    val cardBrand: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "CardBrandType",
    sessionId = sessionId
)
