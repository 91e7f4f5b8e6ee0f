package com.melnetor.checkout.analytics

import com.melnetor.checkout.di.DependencyProvider

/**
 * Analytics tracker for card submit component.
 * Provides convenience methods for tracking the events used in the card submit flow.
 *
 * Tracked events:
 * - Component interaction
 * - Detect click
 * - Token list pay button click
 * - Component error
 * - Pre-tokenization and post-tokenization
 * - Pre-authorisation and post-authorisation
 * - Pre- and post-initiate authentication
 * - Pre-authentication and post-authentication
 */
object CardSubmitAnalyticsTracker {

    /**
     * Tracks component interaction events.
     *
     * @param componentType Type of card submit component (e.g., "CARD_FORM")
     * @param interactionType Type of interaction (e.g., "RENDERED", "CARD_DETECTED")
     * @param componentId Component instance identifier
     * @param sessionId Session identifier
     */
    fun trackComponentInteraction(
        componentType: String,
        interactionType: String,
        componentId: String,
        sessionId: String
    ) {
        val event = CardSubmitComponentInteractionAnalyticsEvent(
            componentType = componentType,
            interactionType = interactionType,
            componentId = componentId,
            sessionId = sessionId
        )
        // Each tracking method only builds its event and hands it to DependencyProvider. Nothing
        // is filtered, deduplicated or validated here.
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Unlike the other methods, this takes no component type or transaction id, only the component
     * and session identifiers.
     */
    fun trackDetectClick(componentId: String, sessionId: String) {
        val event = DetectClickAnalyticsEvent(
            componentId = componentId,
            sessionId = sessionId
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks when component is ready for tokenization.
     *
     * @param componentType Type of card submit component
     * @param sessionId Session identifier
     * @param transactionId Transaction identifier
     */
    fun trackPreTokenization(
        componentType: String,
        sessionId: String,
        transactionId: String
    ) {
        // Pre- and post-tokenization use separate event classes and carry no retry flag, unlike
        // the authorisation and authentication methods.
        val event = CardSubmitPreTokenizationAnalyticsEvent(
            componentType = componentType,
            sessionId = sessionId,
            transactionId = transactionId
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks payment tokenization events after tokenization process is completed.
     *
     * @param componentType Type of card submit component
     * @param sessionId Session identifier
     * @param transactionId Transaction identifier
     */
    fun trackPostTokenization(
        componentType: String,
        sessionId: String,
        transactionId: String
    ) {
        val event = CardSubmitPostTokenizationAnalyticsEvent(
            componentType = componentType,
            sessionId = sessionId,
            transactionId = transactionId
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks payment authorization events when authorization api call is ready.
     *
     * @param componentType Type of card submit component
     * @param sessionId Session identifier
     * @param transactionId Transaction identifier
     */
    fun trackPreAuthorisation(
        componentType: String,
        sessionId: String,
        transactionId: String,
        isRetry: Boolean = false
    ) {
        // isRetry defaults to false, so a retried authorisation is reported as a first attempt
        // unless the caller passes true.
        val event = CardSubmitPreAuthorisationAnalyticsEvent(
            componentType = componentType,
            sessionId = sessionId,
            transactionId = transactionId,
            isRetry = isRetry
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks payment authorization events after authorization api call is completed.
     *
     * @param componentType Type of card submit component
     * @param sessionId Session identifier
     * @param transactionId Transaction identifier
     */
    fun trackPostAuthorisation(
        componentType: String,
        sessionId: String,
        transactionId: String,
        isRetry: Boolean = false
    ){
        val event = CardSubmitPostAuthorisationAnalyticsEvent(
            componentType = componentType,
            sessionId = sessionId,
            transactionId = transactionId,
            isRetry = isRetry
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks card submit component error events when error occurs during the process.
     *
     * @param errorCode Error code (e.g., "TOKENIZATION_ERROR_001")
     * @param errorMessage Detailed error message
     * @param sessionId Session identifier
     * @param componentId Component instance identifier
     */
    fun trackComponentError(
        errorCode: String,
        errorMessage: String,
        sessionId: String,
        componentId: String
    ) {
        // Code and message are both required here, whereas the Aeropay failure event allows a null
        // error code.
        val event = CardSubmitComponentErrorAnalyticsEvent(
            errorCode = errorCode,
            errorMessage = errorMessage,
            sessionId = sessionId,
            componentId = componentId
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Tracks clicks on the "Pay" button for token lists.
     *
     * @param cardBrand Card brand (e.g., "VISA", "MASTERCARD")
     * @param cardType Card type (e.g., "credit", "debit")
     * @param sessionId Session identifier
     * @param componentId Component instance identifier
     */
    fun trackTokenListPayButtonClick(
        cardBrand: String?,
        cardType: String?,
        sessionId: String,
        componentId: String
    ) {
        // Brand and type may be null and are forwarded unchanged.
        val event = CardSubmitTokenListPayButtonClickAnalyticsEvent(
            cardBrand = cardBrand,
            cardType = cardType,
            sessionId = sessionId,
            componentId = componentId
        )
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Initiate authentication and authentication are separate steps, each with its own pre and
     * post event class. Both default isRetry to false.
     */
    fun trackPreInitiateAuthentication(componentType: String,
                                       sessionId: String,
                                       transactionId: String,
                                       isRetry: Boolean = false) {
        // Arguments are passed by position, and the first three are all Strings. If the event
        // constructor's parameter order changed, this would still compile and silently mislabel
        // session and transaction ids.
        val event = CardSubmitPreInitiateAuthenticationAnalyticsEvent(componentType,
            sessionId,
            transactionId,
            isRetry)
        DependencyProvider.trackAnalyticsEvent(event)
    }
    fun trackPostInitiateAuthentication(componentType: String,
                                        sessionId: String,
                                        transactionId: String,
                                        isRetry: Boolean = false) {
        // Same positional order as above: componentType, sessionId, transactionId, isRetry.
        val event = CardSubmitPostInitiateAuthenticationAnalyticsEvent(componentType,
            sessionId,
            transactionId,
            isRetry)
        DependencyProvider.trackAnalyticsEvent(event)
    }
    fun trackPreAuthentication(componentType: String,
                                        sessionId: String,
                                        transactionId: String,
                                        isRetry: Boolean = false) {
        // Same positional order: componentType, sessionId, transactionId, isRetry.
        val event = CardSubmitPreAuthenticationAnalyticsEvent(componentType,
            sessionId,
            transactionId,
            isRetry)
        DependencyProvider.trackAnalyticsEvent(event)
    }

    fun trackPostAuthentication(componentType: String,
                                 sessionId: String,
                                 transactionId: String,
                                 isRetry: Boolean = false) {
        // Same positional order: componentType, sessionId, transactionId, isRetry.
        val event = CardSubmitPostAuthenticationAnalyticsEvent(componentType,
            sessionId,
            transactionId,
            isRetry)
        DependencyProvider.trackAnalyticsEvent(event)
    }

}
