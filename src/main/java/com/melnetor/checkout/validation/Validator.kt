package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validator class for chaining validation rules.
 */
class Validator {
    /**
     * Rules run in the order added and validate returns the first failure, so this order decides
     * which message the caller sees.
     */
    private val rules = mutableListOf<ValidationRule>()
    
    /**
     * Add a validation rule.
     */
    fun addRule(rule: ValidationRule): Validator {
        rules.add(rule)
        // Returning the same instance lets calls chain, as in required().minLength(3).
        return this
    }
    
    /**
     * Add a required rule.
     */
    fun required(
        errorMessage: String = "This field is required",
        errorCode: String = "REQUIRED"
    ): Validator = addRule(RequiredRule(errorMessage, errorCode))
    
    /**
     * Add a pattern rule.
     */
    fun pattern(
        pattern: Regex,
        errorMessage: String = "Invalid format",
        errorCode: String = "INVALID"
    ): Validator = addRule(PatternRule(pattern, errorMessage, errorCode))
    
    /**
     * Add a minimum length rule.
     */
    fun minLength(
        minLength: Int,
        errorMessage: String = "Input is too short",
        errorCode: String = "INVALID"
    ): Validator = addRule(MinLengthRule(minLength, errorMessage, errorCode))
    
    /**
     * Add a maximum length rule.
     */
    fun maxLength(
        maxLength: Int,
        errorMessage: String = "Input is too long",
        errorCode: String = "INVALID"
    ): Validator = addRule(MaxLengthRule(maxLength, errorMessage, errorCode))
    
    /**
     * Validate a value against all rules.
     */
    fun validate(value: Any?): ValidationResult {
        for (rule in rules) {
            val result = rule.validate(value)
            if (!result.isValid) {
                return result
            }
        }
        // Reached only when every rule passed, which includes a validator with no rules.
        return ValidationResult.success()
    }
}
