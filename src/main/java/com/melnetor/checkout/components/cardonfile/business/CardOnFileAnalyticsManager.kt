package com.melnetor.checkout.components.cardonfile.business

import app.support.SessionIds
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.analytics.TokenListDeleteTokenAnalyticsEvent
import com.melnetor.checkout.analytics.TokenListEditAnalyticsEvent
import com.melnetor.checkout.analytics.TokenListFillCVVTimerAnalyticsEvent
import com.melnetor.checkout.analytics.TokenListPayButtonClickAnalyticsEvent
import com.melnetor.checkout.analytics.TokenListPreselectedCardAnalyticsEvent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardToken

/**
 * Card On File Analytics Manager
 * 
 * Handles all analytics tracking for the card on file component including:
 * - Component interactions
 * - User flow events
 * - Abandonment tracking
 * 
 */
class CardOnFileAnalyticsManager {

    companion object {
        private const val TAG = "CardOnFileAnalyticsManager"
    }

    // Analytics state
    private var hasSubmittedForm = false
    /**
     * This flag is never reset, so each manager instance reports abandonment at most once.
     */
    private var hasRaisedAbandonmentEvent = false

    private fun getSessionId(): String {
        return SessionIds.readSessionId(DependencyProvider)
    }

    /**
     * Generates component ID for analytics tracking
     */
    private fun getComponentId(tokenId: String? = null): String {
        // Without a token id, each call builds a new time-based id, so two calls will not produce
        // matching componentIds.
        return if (tokenId != null) {
            "cardonfile-$tokenId"
        } else {
            "cardonfile-${System.currentTimeMillis()}"
        }
    }

    private fun sendAnalyticsEvent(event: BaseAnalyticsEvent) {
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Lifecycle hook; currently does nothing.
     */
    fun initialise() {
    }

    /**
     * Lifecycle hook; currently does nothing.
     */
    fun cleanup() {
    }

    /**
     * Tracks component abandonment
     */
    fun trackAbandonmentEvent() {
        // Abandonment is skipped after a pay click or markAsSubmitted, and after it has already
        // been sent once.
        if (!hasSubmittedForm && !hasRaisedAbandonmentEvent) {
            hasRaisedAbandonmentEvent = true
            sendAnalyticsEvent(
                ComponentAbandonmentAnalyticsEvent(getSessionId(), "CardOnFile")
            )
        }
    }

    /**
     * Tracks token selection
     */
    fun trackTokenSelectionEvent(token: CardToken) {
        sendAnalyticsEvent(
            TokenListPreselectedCardAnalyticsEvent(
                sessionId = getSessionId(),
                componentId = getComponentId(token.id)
            )
        )
    }

    /**
     * Tracks pay button click
     */
    fun trackPayButtonClickEvent(token: CardToken) {
        // This is set before the event is sent, so a later trackAbandonmentEvent call sends
        // nothing.
        hasSubmittedForm = true
        val brand = token.brand?.name ?: "unknown"
        sendAnalyticsEvent(
            TokenListPayButtonClickAnalyticsEvent(
                cardBrand = brand,
                cardType = token.getTokenType(),
                sessionId = getSessionId(),
                componentId = getComponentId(token.id)
            )
        )
    }

    /**
     * Tracks token deletion
     */
    fun trackTokenDeletionEvent(token: CardToken, elementId: String = "delete-btn-${token.id}") {
        // Expiry is checked when the delete is tracked, so the same card can report different
        // statuses on different days.
        val status = if (token.isExpiredNow()) "Expired" else "NotExpired"
        // A token with no brand is reported as "unknown".
        val brand = token.brand?.name ?: "unknown"
        sendAnalyticsEvent(
            TokenListDeleteTokenAnalyticsEvent(
                elementId = elementId,
                tokenExpiryStatus = status,
                scheme = brand,
                sessionId = getSessionId()
            )
        )
    }

    /**
     * Tracks token edit
     */
    fun trackTokenEditEvent(token: CardToken, elementId: String = "edit-btn-${token.id}") {
        // The caller's elementId identifies the edit button. The event's editedFields always
        // carries "ExpiryDate".
        sendAnalyticsEvent(
            TokenListEditAnalyticsEvent(
                editedFields = "ExpiryDate",
                elementId = elementId,
                sessionId = getSessionId()
            )
        )
    }

    /**
     * Tracks CVC fill time
     */
    fun trackCvcFillTimeEvent(startTimeStamp: Long, endTimeStamp: Long, duration: Long) {
        sendAnalyticsEvent(
            TokenListFillCVVTimerAnalyticsEvent(
                startTimeStamp = startTimeStamp,
                endTimeStamp = endTimeStamp,
                duration = duration,
                sessionId = getSessionId()
            )
        )
    }

    /**
     * Fetches the SDK analytics callback; the token itself is not reported.
     */
    fun trackAutoSelectionEvent(token: CardToken) {
        DependencyProvider.provideSdkAnalyticsCallback()
    }

    /**
     * Marks form as submitted
     */
    fun markAsSubmitted() {
        hasSubmittedForm = true
    }

    /**
     * Checks if form was submitted
     */
    fun wasSubmitted(): Boolean = hasSubmittedForm

    /**
     * Checks if abandonment event was raised
     */
    fun wasAbandonmentEventRaised(): Boolean = hasRaisedAbandonmentEvent
}
