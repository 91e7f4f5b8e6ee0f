package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the value matches the specified regular expression pattern.
 * 
 * This validator checks that input strings conform to the provided regex pattern.
 * 
 * @property pattern The regular expression pattern to match
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class PatternRule(
    private val pattern: Regex,
    private val errorMessage: String = "Invalid format",
    private val errorCode: String = "INVALID"
) : ValidationRule {
    
    /**
     * Validates that the value matches the pattern
     * 
     * @param value The value to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Null and empty values never reach the pattern, so they pass even when the pattern would
        // reject "".
        if (value == null) return ValidationResult.success()
        
        val stringValue = value.toString()
        if (stringValue.isEmpty()) return ValidationResult.success()
        
        // matches requires the whole string to match, not just a substring: Regex("\\d+") rejects
        // "a1".
        return if (pattern.matches(stringValue)) {
            ValidationResult.success()
        } else {
            // Every failure carries the literal "field" as its componentId, not a name supplied
            // by the caller.
            ValidationResult.error(errorCode, errorMessage, "field")
        }
    }
}
