package com.melnetor.checkout.components.clickonce.standalone.business

import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.ValidationResult

/**
 * Manages validation logic for Click Once Standalone component.
 * Handles CVC validation, token validation, and business rule enforcement.
 */
class ClickOnceStandaloneValidationManager(
    private val config: ClickOnceStandaloneComponentConfig,
    private val analyticsManager: ClickOnceStandaloneAnalyticsManager
) {

    companion object {
        private const val TAG = "ClickOnceStandaloneValidationManager"
    }
    
    /**
     * Validates CVC input based on card brand and format rules.
     */
    private fun validateCvcFormat(cvc: String, token: CardToken): ValidationResult {
        // Check if CVC is empty
        if (cvc.isBlank()) {
            // Whitespace-only input counts as empty, while "12 3" fails the digit check instead.
            return ValidationResult.error("CVC_EMPTY", "Security code cannot be empty")
        }
        
        // Check if CVC contains only digits
        if (!cvc.all { it.isDigit() }) {
            // isDigit accepts Unicode digits from other scripts, not only ASCII 0-9.
            return ValidationResult.error("CVC_INVALID_CHARACTERS", "Security code must contain only numbers")
        }
        
        // Get the card brand and determine expected CVC length
        val cardBrand = token.brand?.name?.uppercase()
        // Brand names are compared upper-cased. Any other or missing brand expects 3 digits; for
        // example, "123" on an AMEX card fails with "must be 4 digits".
        val expectedLength = when (cardBrand) {
            "AMERICAN_EXPRESS", "AMEX" -> 4
            else -> 3
        }
        
        // Check length based on card brand
        if (cvc.length != expectedLength) {
            return ValidationResult.error("CVC_INVALID_LENGTH", "Security code must be $expectedLength digits")
        }
        
        return ValidationResult.success()
    }
    
    /**
     * Validates selected token and CVC (if required) for payment.
     * Returns the validation results; the list is empty when all checks pass.
     */
    fun validatePaymentData(
        selectedToken: CardToken,
        cvcValue: String? = null
    ): List<ValidationResult> {
        // Every check returns as soon as it fails, so the list holds at most one error. An empty
        // list means the data passed.
        val results = mutableListOf<ValidationResult>()
        
        // Check if token is valid
        if (selectedToken.id.isEmpty()) {
            // No error event is tracked for a missing id, unlike the later checks.
            results.add(ValidationResult.error("TOKEN_REQUIRED", "Please select a payment method"))
            return results
        }
        
        // Check if token is expired
        if (selectedToken.isExpiredNow()) {
            results.add(ValidationResult.error("TOKEN_EXPIRED", "Selected card is expired"))
            analyticsManager.trackValidationErrorEvent("token_expired", "Selected token is expired")
            return results
        }
        
        // Check CVC requirement and validation
        if (isCvcRequired(selectedToken)) {
            if (cvcValue.isNullOrBlank()) {
                results.add(ValidationResult.error("CVC_REQUIRED", "Security code is required"))
                analyticsManager.trackValidationErrorEvent("cvc_required", "CVC is required but not provided")
                return results
            }
            
            // cvcValue is non-null here because isNullOrBlank returned false.
            val cvcValidation = validateCvcFormat(cvcValue, selectedToken)
            if (!cvcValidation.isValid) {
                results.add(cvcValidation)
                val errorMessage = cvcValidation.errorMessage ?: "Invalid CVC format"
                analyticsManager.trackValidationErrorEvent("cvc_invalid", errorMessage)
                return results
            }
        }
        
        // All validations passed
        return results
    }
    
    /**
     * Validates the entire component state (token selection and CVC if required).
     */
    fun validateComponent(
        selectedToken: CardToken?,
        cvcValue: String? = null
    ): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()
        
        // Check if a token is selected when required
        if (config.isRequired && selectedToken == null) {
            // With no token and isRequired false, the list stays empty and the component passes.
            results.add(ValidationResult.error("TOKEN_SELECTION_REQUIRED", "Please select a payment method"))
            return results
        }
        
        // If we have a selected token, validate payment data
        if (selectedToken != null) {
            val paymentValidation = validatePaymentData(selectedToken, cvcValue)
            results.addAll(paymentValidation)
        }
        
        return results
    }
    
    /**
     * Checks if CVC is required for the given token.
     */
    fun isCvcRequired(token: CardToken): Boolean {
        // The token's own flag wins. The config value applies only when the token leaves it null.
        return token.isCvcRequired ?: config.isCvcRequired
    }
    
    /**
     * Validates during form submission with full business logic validation.
     */
    fun validateWhenSubmit(
        selectedToken: CardToken?,
        cvcValue: String? = null,
        markCvcAsTouched: () -> Unit = {}
    ): List<ValidationResult> {
        // Mark components as touched for validation display
        if (selectedToken != null && isCvcRequired(selectedToken)) {
            // This runs before validation so that CVC errors can be shown. It runs only when the
            // selected token needs a CVC.
            markCvcAsTouched()
        }
        
        // Perform validation
        return validateComponent(selectedToken, cvcValue)
    }
}
