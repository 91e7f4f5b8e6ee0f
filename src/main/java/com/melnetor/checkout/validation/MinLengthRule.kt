package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the value is no shorter than the specified length.
 * 
 * This validator checks that input strings are at least the specified length.
 * 
 * @property minLength Minimum required length
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class MinLengthRule(
    private val minLength: Int,
    private val errorMessage: String = "Input is too short",
    private val errorCode: String = "INVALID"
) : ValidationRule {
    
    /**
     * Validates that the value is at least the specified length
     * 
     * @param value The value to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Empty values pass, so a value shorter than minLength is accepted when it is "". Presence
        // must be enforced by another rule.
        if (value == null) return ValidationResult.success()
        
        val stringValue = value.toString()
        if (stringValue.isEmpty()) return ValidationResult.success()
        
        // The boundary is inclusive: with minLength 3, "abc" passes and "ab" fails.
        return if (stringValue.length >= minLength) {
            ValidationResult.success()
        } else {
            // Every failure carries the literal "field" as its componentId, not a name supplied
            // by the caller.
            ValidationResult.error(errorCode, errorMessage, "field")
        }
    }
}
