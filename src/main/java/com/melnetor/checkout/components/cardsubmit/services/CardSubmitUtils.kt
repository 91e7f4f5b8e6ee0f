package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.cardtoken.CardTokenData

/**
 * Utility functions for CardSubmit component operations
 */
object CardSubmitUtils {
    
    /**
     * Generic function to convert component data to CardTokenData
     */
    fun convertToCardTokenData(componentData: Any): CardTokenData {
        // Both supported types map field for field. Any other type throws
        // IllegalArgumentException, even one with the same fields.
        return when (componentData) {
            is CardOnFileComponentData -> CardTokenData(
                gatewayTokenId = componentData.gatewayTokenId,
                schemeTokenId = componentData.schemeTokenId,
                maskedPrimaryAccountNumber = componentData.maskedPrimaryAccountNumber,
                cardExpiryMonth = componentData.cardExpiryMonth,
                cardExpiryYear = componentData.cardExpiryYear,
                scheme = componentData.scheme,
                fundingSource = componentData.fundingSource,
                ownerType = componentData.ownerType,
                issuerName = componentData.issuerName,
                issuerCountryCode = componentData.issuerCountryCode,
                lastSuccessfulPurchaseDate = componentData.lastSuccessfulPurchaseDate,
                lastSuccessfulPayoutDate = componentData.lastSuccessfulPayoutDate
            )
            
            is ClickOnceStandaloneComponentData -> CardTokenData(
                gatewayTokenId = componentData.gatewayTokenId,
                schemeTokenId = componentData.schemeTokenId,
                maskedPrimaryAccountNumber = componentData.maskedPrimaryAccountNumber,
                cardExpiryMonth = componentData.cardExpiryMonth,
                cardExpiryYear = componentData.cardExpiryYear,
                scheme = componentData.scheme,
                fundingSource = componentData.fundingSource,
                ownerType = componentData.ownerType,
                issuerName = componentData.issuerName,
                issuerCountryCode = componentData.issuerCountryCode,
                lastSuccessfulPurchaseDate = componentData.lastSuccessfulPurchaseDate,
                lastSuccessfulPayoutDate = componentData.lastSuccessfulPayoutDate
            )
            
            else -> throw IllegalArgumentException("Unsupported component data type: ${componentData.javaClass.simpleName}")
        }
    }

    /**
     * Generic function to find a regex match in a string and return its first captured group
     */
    fun findMatchingField(stringToParse: String, pattern: Regex, defaultValue: String = ""): String {
        // find returns only the first match in the string. Example: pattern id=(\d+) on "id=42
        // id=7" yields "42".
        val match = pattern.find(stringToParse)
        // groupValues[0] is the whole match, so a pattern with no capture group returns
        // defaultValue even when it matches. If group 1 does not take part in the match, "" is
        // returned.
        return if (match != null && match.groupValues.size > 1) {
            match.groupValues[1]
        } else {
            defaultValue
        }
    }

    /**
     * Check if all validation results are valid
     * @param results List of validation results to check
     * @return true if all results are valid, false otherwise
     */
    fun allValidationsPassed(results: List<ValidationResult>): Boolean {
        // all() is true for an empty list, so no results counts as passed.
        return results.all { it.isValid }
    }

    /**
     * Get the first error message from validation results.
     * @param results List of validation results
     * @return First error message found, or null if all valid
     */
    fun getFirstErrorMessage(results: List<ValidationResult>): String? {
        // Returns null both when everything passes and when the first invalid result has no
        // message. Later messages are not consulted.
        return results.firstOrNull { !it.isValid }?.errorMessage
    }

    /**
     * Get all error messages from validation results.
     * @param results List of validation results
     * @return List of all error messages
     */
    fun getAllErrorMessages(results: List<ValidationResult>): List<String> {
        // Invalid results without a message are dropped, so this list can be shorter than the
        // number of failures.
        return results.filter { !it.isValid }.mapNotNull { it.errorMessage }
    }

    /**
     * Get validation summary with details.
     * @param results List of validation results
     * @return ValidationSummary with details about the validation results
     */
    fun getValidationSummary(results: List<ValidationResult>): ValidationSummary {
        val validResults = results.filter { it.isValid }
        val invalidResults = results.filter { !it.isValid }
        
        // Example: three results, one invalid with no message, give total 3, valid 2, invalid 1,
        // allPassed false, firstErrorMessage null and errorMessages empty.
        return ValidationSummary(
            totalValidations = results.size,
            validCount = validResults.size,
            invalidCount = invalidResults.size,
            allPassed = invalidResults.isEmpty(),
            firstErrorMessage = invalidResults.firstOrNull()?.errorMessage,
            errorMessages = invalidResults.mapNotNull { it.errorMessage }
        )
    }

    /**
     * Create a validation result with a single error message.
     * @param isValid Whether the validation passed
     * @param errorMessage Error message if validation failed
     * @param errorCode Optional error code for categorization
     * @return ValidationResult instance
     */
    fun createValidationResult(
        isValid: Boolean, 
        errorMessage: String? = null, 
        errorCode: String? = null
    ): ValidationResult {
        // When isValid is true, errorMessage and errorCode are ignored.
        return if (isValid) {
            ValidationResult.success()
        } else {
            // A missing code or message falls back to "VALIDATION_ERROR" or "Validation failed",
            // so an error result always carries both.
            ValidationResult.error(
                errorCode = errorCode ?: "VALIDATION_ERROR",
                errorMessage = errorMessage ?: "Validation failed"
            )
        }
    }

    /**
     * Computes the validation summary for the given results; no output is produced.
     * @param results List of validation results
     * @param context Context information for the results
     */
    fun logValidationResults(results: List<ValidationResult>, context: String = "validation") {
        val summary = getValidationSummary(results)
        summary.allPassed
    }
}
