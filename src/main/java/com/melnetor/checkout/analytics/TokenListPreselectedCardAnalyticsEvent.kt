package com.melnetor.checkout.analytics

/**
 * Analytics event fired after changing the default token
 * @property sessionId Session id linked to the checkout
 * @property componentId Composite identifier for pl-token-list component's root element. This is the value of its 'id'
 *                    attribute or an auto-generated value if the attribute is not present.
 */
internal class TokenListPreselectedCardAnalyticsEvent(
    sessionId: String,
    val componentId: String,
) : BaseAnalyticsEvent(eventName = "ChangePreselectedCardClick", sessionId = sessionId)
