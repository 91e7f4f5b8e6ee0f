package com.melnetor.checkout.analytics

/**
 * Analytics event fired after trying to delete a token
 * @param elementId Unique identifier of the pl-token-list element to which the token belonged
 * @param tokenExpiryStatus Whether the delete token was expired or not
 * @param scheme Card scheme of the token
 * @param sessionId Session id linked to the checkout
 */
internal class TokenListDeleteTokenAnalyticsEvent(
    val elementId: String,
    val tokenExpiryStatus: String,
    val scheme: String,
    sessionId: String,
) : BaseAnalyticsEvent(eventName = "CardDeletion", sessionId = sessionId)
