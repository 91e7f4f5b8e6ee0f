/*
 * Implements a required-field check: null, an empty String or a false Boolean returns an error
 * with the configured code and message and the field name "field"; every other value passes.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Required rule: fails on null, an empty string or false.
 */
class RequiredRule(
    private val errorMessage: String = "This field is required",
    private val errorCode: String = "REQUIRED"
) : ValidationRule {

    override fun validate(value: Any?): ValidationResult {
        if (value == null) {
            return ValidationResult.error(errorCode, errorMessage, "field")
        }

        // Only String and Boolean get extra checks, so a blank string such as " " or a zero number
        // passes.
        when (value) {
            is String -> {
                if (value.isEmpty()) {
                    return ValidationResult.error(errorCode, errorMessage, "field")
                }
            }
            is Boolean -> {
                if (!value) {
                    return ValidationResult.error(errorCode, errorMessage, "field")
                }
            }
        }

        return ValidationResult.success()
    }
}
