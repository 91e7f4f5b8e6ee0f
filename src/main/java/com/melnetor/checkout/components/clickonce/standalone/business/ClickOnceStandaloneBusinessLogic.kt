package com.melnetor.checkout.components.clickonce.standalone.business

import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.models.CardToken

/**
 * Centralizes all business logic for the Click Once Standalone component.
 * Delegates to specialized managers for token processing, validation, and analytics.
 */
class ClickOnceStandaloneBusinessLogic(
    config: ClickOnceStandaloneComponentConfig
) {

    companion object {
        private const val TAG = "ClickOnceStandaloneBusinessLogic"
    }
    
    // Specialized managers
    val analyticsManager = ClickOnceStandaloneAnalyticsManager()
    /**
     * Both managers share the one analytics manager that also holds the submission flag read by
     * wasSubmitted.
     */
    private val validationManager = ClickOnceStandaloneValidationManager(config, analyticsManager)
    private val tokenProcessor = ClickOnceStandaloneTokenProcessor(config, analyticsManager)
    
    /**
     * Initializes all business logic managers.
     */
    fun initialise() {
        analyticsManager.initialise()
    }
    
    /**
     * Cleans up all business logic managers.
     */
    fun cleanup() {
        analyticsManager.cleanup()
    }
    
    /**
     * Process tokens from setup through the full filtering pipeline.
     */
    fun processTokens(tokens: List<CardToken>): List<CardToken> {
        return tokenProcessor.processTokensPipeline(tokens)
    }
    
    /**
     * Handle Standalone Click Once component payment with validation and analytics.
     */
    fun handleOnceClickPayment(
        selectedToken: CardToken,
        cvcValue: String? = null,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val startTime = System.currentTimeMillis()
        
        // Validate payment data
        val validationResults = validationManager.validatePaymentData(selectedToken, cvcValue)
        // validatePaymentData stops at the first failure, so the first invalid entry is the only
        // one. The validation manager has already sent its own error event for expiry and CVC
        // failures, and this adds a summary event.
        if (validationResults.any { !it.isValid }) {
            val errorMessage = validationResults.first { !it.isValid }.errorMessage ?: "Validation failed"
            analyticsManager.trackValidationErrorEvent("payment_validation_failed", errorMessage)
            onError(errorMessage)
            return
        }
        
        val endTime = System.currentTimeMillis()
        // This covers validation time only, not the payment itself.
        val processingTime = endTime - startTime
        
        // Track payment event
        analyticsManager.trackOnceClickPaymentEvent(selectedToken, processingTime)
        
        onSuccess()
    }
    
    /**
     * Handle token selection with analytics tracking.
     */
    fun handleTokenSelection(
        newToken: CardToken,
        previousToken: CardToken? = null,
        onTokenSelected: (CardToken) -> Unit
    ) {
        // Track token selection event
        if (previousToken != null && previousToken.id != newToken.id) {
            // A different id sends only the change event. No previous token, or the same id, sends
            // a plain selection event instead.
            analyticsManager.trackTokenChangedEvent(previousToken, newToken)
        } else {
            analyticsManager.trackTokenSelectionEvent(newToken)
        }
        
        // The callback runs after tracking, on every selection.
        onTokenSelected(newToken)
    }
    
    /**
     * Handle CVC field focus start with analytics.
     */
    fun handleCvcFocusStart() {
        analyticsManager.trackCvcFocusStart()
    }
    
    /**
     * Handle CVC field focus completion with analytics.
     */
    fun handleCvcFocusCompletion() {
        analyticsManager.trackCvcFocusCompletion()
    }
    
    /**
     * Handle CVC validation with analytics tracking.
     */
    fun handleCvcValidation(isValid: Boolean, token: CardToken) {
        analyticsManager.trackCvcValidationEvent(isValid, token)
    }
    
    /**
     * Checks whether the payment has been submitted.
     */
    fun wasSubmitted(): Boolean = analyticsManager.wasSubmitted()
}
