package com.melnetor.checkout.components.clickonce.standalone.business

import app.support.SessionIds
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceAbandonmentAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceCvcFocusAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceCvcValidationAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceLoadingStateAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOncePaymentAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOncePaymentCompletionTimeAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOncePaymentConfirmAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceTokenChangedAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceTokenSelectionAnalyticsEvent
import com.melnetor.checkout.analytics.ClickOnceTokensLoadedAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardToken

/**
 * Manages analytics events and tracking for Click Once Standalone component.
 * Handles user behavior tracking, error tracking, and performance metrics.
 */
class ClickOnceStandaloneAnalyticsManager {

    companion object {
        private const val TAG = "ClickOnceStandaloneAnalyticsManager"
    }
    
    // Analytics Tracking State
    private var hasSubmittedForm = false
    
    private var hasRaisedAbandonmentEvent = false
    
    private var focusStartTime: Long? = null
    
    /**
     * Helper method to centralize analytics event tracking for Click Once Standalone component.
     */
    private fun trackClickOnceEvent(event: BaseAnalyticsEvent) {
        DependencyProvider.trackAnalyticsEvent(event)
    }
    
    /**
     * Helper method to centralize error event tracking for Click Once Standalone component.
     */
    private fun trackErrorEvent(event: com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent) {
        DependencyProvider.trackAnalyticsEvent(event)
    }
    
    /**
     * Initialize analytics manager.
     */
    fun initialise() {
        // Analytics initialisation if needed
    }
    
    /**
     * Clean up analytics resources.
     */
    fun cleanup() {
        // Clean up any analytics resources
    }
    
    /**
     * Tracks Click Once Standalone component abandonment event when user leaves without submitting
     */
    fun trackAbandonmentEvent() {
        // Abandonment is reported at most once per instance and never after markAsSubmitted. The
        // flag is set before sending, so a repeat call returns early even if sending throws.
        if (!hasSubmittedForm && !hasRaisedAbandonmentEvent) {
            hasRaisedAbandonmentEvent = true
            
            trackClickOnceEvent(
                ClickOnceAbandonmentAnalyticsEvent(
                    reason = "user_left_without_submitting",
                    sessionId = SessionIds.readSessionId(DependencyProvider)
                )
            )
        }
    }
    
    /**
     * Tracks token selection event
     */
    fun trackTokenSelectionEvent(token: CardToken) {
        // A null brand is sent as "unknown" and a null isCvcRequired as false. Validation instead
        // falls back to the config value, so the reported flag can differ from what is enforced.
        trackClickOnceEvent(
            ClickOnceTokenSelectionAnalyticsEvent(
                tokenType = token.getTokenType(),
                cardBrand = token.brand?.name ?: "unknown",
                isExpired = token.isExpiredNow(),
                requiresCvc = token.isCvcRequired ?: false,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks card token changed event
     */
    fun trackTokenChangedEvent(oldToken: CardToken?, newToken: CardToken) {
        // Only the new token's fields get defaults. With no old token, all from-fields are null.
        trackClickOnceEvent(
            ClickOnceTokenChangedAnalyticsEvent(
                oldTokenType = oldToken?.getTokenType(),
                newTokenType = newToken.getTokenType(),
                oldCardBrand = oldToken?.brand?.name,
                newCardBrand = newToken.brand?.name ?: "unknown",
                oldRequiresCvc = oldToken?.isCvcRequired,
                newRequiresCvc = newToken.isCvcRequired ?: false,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks Standalone Click Once component payment event
     */
    fun trackOnceClickPaymentEvent(token: CardToken, processingTime: Long? = null) {
        // Sending this event also marks the form as submitted, which suppresses any later
        // abandonment event.
        trackClickOnceEvent(
            ClickOncePaymentAnalyticsEvent(
                tokenType = token.getTokenType(),
                cardBrand = token.brand?.name ?: "unknown",
                isExpired = token.isExpiredNow(),
                requiresCvc = token.isCvcRequired ?: false,
                processingTimeMs = processingTime,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
        
        // Mark as submitted to prevent abandonment events
        markAsSubmitted()
    }
    
    /**
     * Tracks CVC field focus event (when user starts interacting with CVC field)
     */
    fun trackCvcFocusStart() {
        // A repeated focus start overwrites the start time, so the duration is measured from the
        // latest start.
        focusStartTime = System.currentTimeMillis()
        trackClickOnceEvent(
            ClickOnceCvcFocusAnalyticsEvent(
                focusEventType = "focus_start",
                focusDurationMs = null,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks CVC field focus completion event (when user fills the CVC field)
     */
    fun trackCvcFocusCompletion() {
        // A completion with no preceding focus start sends nothing. Clearing the start time
        // afterwards makes a second completion silent too.
        focusStartTime?.let { startTime ->
            val duration = System.currentTimeMillis() - startTime
            // The duration is in milliseconds. For example, a start of 10_000 and a now of 12_500
            // give 2_500.
            trackClickOnceEvent(
                ClickOnceCvcFocusAnalyticsEvent(
                    focusEventType = "focus_completion",
                    focusDurationMs = duration,
                    sessionId = SessionIds.readSessionId(DependencyProvider)
                )
            )
            focusStartTime = null
        }
    }
    
    /**
     * Tracks CVC validation event
     */
    fun trackCvcValidationEvent(isValid: Boolean, token: CardToken) {
        trackClickOnceEvent(
            ClickOnceCvcValidationAnalyticsEvent(
                isValid = isValid,
                tokenType = token.getTokenType(),
                cardBrand = token.brand?.name ?: "unknown",
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks filtered payment tokens loaded event
     */
    fun trackTokensLoadedEvent(tokenCount: Int, processedTokenCount: Int) {
        trackClickOnceEvent(
            ClickOnceTokensLoadedAnalyticsEvent(
                totalTokens = tokenCount,
                processedTokens = processedTokenCount,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks validation error events
     */
    fun trackValidationErrorEvent(errorType: String, errorMessage: String) {
        // Unlike the other events, this one carries a fixed context tag naming the component.
        trackErrorEvent(
            ComponentErrorAnalyticsEvent(
                errorCode = errorType,
                errorMessage = errorMessage,
                sessionId = SessionIds.readSessionId(DependencyProvider),
                componentId = "click-once-standalone"
            )
        )
    }
    
    /**
     * Tracks loading events
     */
    fun trackLoadingStateEvent(isLoading: Boolean, loadingType: String = "general") {
        trackClickOnceEvent(
            ClickOnceLoadingStateAnalyticsEvent(
                isLoading = isLoading,
                loadingType = loadingType,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks payment completion time
     */
    fun trackPaymentCompletionTime(startTime: Long, endTime: Long) {
        // totalTimeMs is derived here. For example, 1_000 and 1_450 give 450. The order of the two
        // times is not checked.
        trackClickOnceEvent(
            ClickOncePaymentCompletionTimeAnalyticsEvent(
                startTimeStamp = startTime,
                endTimeStamp = endTime,
                duration = endTime - startTime,
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Tracks user payment confirmation
     */
    fun trackPaymentConfirmation() {
        trackClickOnceEvent(
            ClickOncePaymentConfirmAnalyticsEvent(
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )
    }
    
    /**
     * Marks form as submitted for analytics tracking
     */
    fun markAsSubmitted() {
        // This is one-way. Nothing in this class clears it, so one instance covers a single
        // submission.
        hasSubmittedForm = true
    }
    
    /**
     * Checks if form has been submitted
     */
    fun wasSubmitted(): Boolean = hasSubmittedForm
    
    /**
     * Checks if abandonment event was raised
     */
    fun wasAbandonmentEventRaised(): Boolean = hasRaisedAbandonmentEvent
}
