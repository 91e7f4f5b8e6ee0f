package com.melnetor.checkout.analytics

/**
 * Analytics event fired after clicking the pay button
 * @param cardBrand Card scheme of the selected token
 * @param cardType Whether the card is a debit or credit card
 * @param sessionId Session id linked to the checkout
 * @param componentId Composite identifier for pl-token-list component's root element. This is the value of its 'id'
 *                    attribute or an auto-generated value if the attribute is not present.
 */
internal class TokenListPayButtonClickAnalyticsEvent(
    val cardBrand: String,
    val cardType: String,
    sessionId: String,
    val componentId: String,
) : BaseAnalyticsEvent(eventName = "PayButtonClick", sessionId = sessionId)
