package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validator DSL for chaining validations.
 */

/**
 * Validate with multiple rules.
 * 
 * @param value The value to validate
 * @param rules Variable number of validation rules
 * @return ValidationResult
 */
fun validate(value: Any?, vararg rules: ValidationRule): ValidationResult {
    // Same first-failure rule as Validator.validate, with the rules given per call; no rules means
    // success.
    for (rule in rules) {
        val result = rule.validate(value)
        if (!result.isValid) {
            return result
        }
    }
    return ValidationResult.success()
}

/**
 * Create a validator with fluent API.
 */
fun validator(init: (Validator) -> Unit): Validator {
    // init receives the new Validator as its argument and adds its rules to it.
    return Validator().also(init)
}
