package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the value is no longer than the specified length.
 * 
 * This validator checks that input strings are at most the specified length.
 * 
 * @property maxLength Maximum allowed length
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class MaxLengthRule(
    private val maxLength: Int,
    private val errorMessage: String = "Input is too long",
    private val errorCode: String = "INVALID"
) : ValidationRule {
    
    /**
     * Validates that the value is at most the specified length
     * 
     * @param value The value to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Null and empty values pass, so this rule never enforces presence.
        if (value == null) return ValidationResult.success()
        
        // Non-string values are measured by their toString form, so the number 12345 counts as 5
        // characters.
        val stringValue = value.toString()
        if (stringValue.isEmpty()) return ValidationResult.success()
        
        // The boundary is inclusive: with maxLength 4, "abcd" passes and "abcde" fails.
        return if (stringValue.length <= maxLength) {
            ValidationResult.success()
        } else {
            // Every failure carries the literal "field" as its componentId, not a name supplied
            // by the caller.
            ValidationResult.error(errorCode, errorMessage, "field")
        }
    }
}
