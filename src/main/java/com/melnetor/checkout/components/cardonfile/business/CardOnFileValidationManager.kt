package com.melnetor.checkout.components.cardonfile.business

import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.ValidationResult

/**
 * Card On File Validation Manager
 * 
 * Handles all validation logic for the card on file component including:
 * - Token selection validation
 * - CVC validation when required
 * - Token expiry validation
 * 
 */
class CardOnFileValidationManager(private val config: CardOnFileComponentConfig) {

    companion object {
        private const val TAG = "CardOnFileValidationManager"
    }

    // Current config for validation
    private var currentConfig: CardOnFileComponentConfig = config

    /**
     * Updates the configuration used for validation.
     */
    fun updateConfig(newConfig: CardOnFileComponentConfig) {
        // Only currentConfig is read after construction, so a later validate call uses the new
        // required and CVC settings.
        currentConfig = newConfig
    }

    /**
     * Validates the card on file selection, including CVC if required.
     */
    fun validate(
        selectedToken: CardToken?,
        processedTokens: List<CardToken>,
        getCvcComponent: (CardToken) -> CardCvcComponent?,
        markAsSubmitted: () -> Unit
    ): List<ValidationResult> {
        val errors = mutableListOf<ValidationResult>()

        // Check if component is required but not selected
        if (currentConfig.isRequired && selectedToken == null) {
            // A required component with no selection returns this single error. The expiry and CVC
            // checks are skipped.
            val validationResult = ValidationResult.error(
                errorCode = "CARD_ON_FILE_REQUIRED",
                errorMessage = "Please select a card"
            )
            errors.add(validationResult)

            // Trigger field validation callback if configured
            currentConfig.onTriggerFieldValidation?.invoke(validationResult)
            
            // Return early - no other validations needed
            return errors
        }

        // Validate the selected token
        var validToken = selectedToken
        // If no token is selected and none is required, an empty list is returned and
        // markAsSubmitted is not called.
        if (validToken != null) {
            // Check if token is expired
            if (validToken.isExpiredNow()) {
                // Expiry does not stop validation. An expired card can get both this error and CVC
                // errors, with the callback invoked for each.
                val validationResult = ValidationResult.error(
                    errorCode = "CARD_ON_FILE_EXPIRED",
                    errorMessage = "Selected card is expired"
                )
                errors.add(validationResult)

                // Trigger field validation callback if configured
                currentConfig.onTriggerFieldValidation?.invoke(validationResult)
            }

            // Validate CVC if required for this token
            if (isTokenCvcRequired(validToken, processedTokens)) {
                val cvcComponent = getCvcComponent(validToken)
                if (cvcComponent != null) {
                    // validate() returns a success result when the CVC passes, so only failures count
                    val cvcErrors = cvcComponent.validate().filter { !it.isValid }
                    if (cvcErrors.isNotEmpty()) {
                        errors.addAll(cvcErrors)
                        // Trigger field validation callback for first CVC error
                        val firstCvcError = cvcErrors.firstOrNull()
                        if (firstCvcError != null) {
                            currentConfig.onTriggerFieldValidation?.invoke(firstCvcError)
                        }
                    }
                } else {
                    // No CVC component available - validation fails
                    val validationResult = ValidationResult.error(
                        errorCode = "CARD_CVC_REQUIRED",
                        errorMessage = "Security code is required"
                    )
                    errors.add(validationResult)
                    
                    // Trigger field validation callback if configured
                    currentConfig.onTriggerFieldValidation?.invoke(validationResult)
                }
            }
        }

        // If no errors and we have a selection, mark as submitted
        if (errors.isEmpty() && validToken != null) {
            // Runs only when there is a selection and there are no errors of any kind.
            markAsSubmitted()
        }

        return errors
    }

    /**
     * Submit-time validation (touches CVC first).
     */
    fun validateWhenSubmit(
        selectedToken: CardToken?,
        processedTokens: List<CardToken>,
        getCvcComponent: (CardToken) -> CardCvcComponent?,
        markCvcAsTouched: (CardToken) -> Unit,
        markAsSubmitted: () -> Unit
    ): List<ValidationResult> {
        // First, mark CVC as touched if token is selected and CVC is required
        if (selectedToken != null && isTokenCvcRequired(selectedToken, processedTokens)) {
            // This runs before validate, so the CVC field is already marked touched when its
            // validate() produces errors.
            markCvcAsTouched(selectedToken)
        }
        
        // Then perform regular validation
        return validate(selectedToken, processedTokens, getCvcComponent, markAsSubmitted)
    }

    /**
     * Determine if CVC is currently required for a given token.
     */
    fun isTokenCvcRequired(token: CardToken, processedTokens: List<CardToken>): Boolean {
        // The matching token in processedTokens takes precedence over the passed-in copy.
        val latestToken = processedTokens.find { it.id == token.id }
        // The token's own isCvcRequired is used when the processed copy is missing or null, and
        // the config applies only if both are null. Example: processed copy null, passed token
        // false, config true gives false.
        return latestToken?.isCvcRequired ?: token.isCvcRequired ?: currentConfig.isCvcRequired
    }

    /**
     * Should show CVC input for a token based on CVC requirement.
     */
    fun shouldShowCvcInput(token: CardToken, processedTokens: List<CardToken>): Boolean {
        return isTokenCvcRequired(token, processedTokens)
    }
}
