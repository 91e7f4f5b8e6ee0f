package com.melnetor.checkout.analytics

/**
 * Analytics event fired after user edits a card within a token list
 * @param editedFields Summary of the fields that the user edited before cancelling/removing edit mode
 * @param elementId Unique identifier of the pl-token-list element to which the edit card button belonged
 * @param sessionId Session id linked to the checkout
 */
internal class TokenListEditAnalyticsEvent(
    val editedFields: String,
    val elementId: String,
    sessionId: String,
) : BaseAnalyticsEvent(eventName = "EditCardClick", sessionId = sessionId)
