/*
 * Contract for a single check: it takes any value, including null, and returns a ValidationResult.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validation rule
 */
interface ValidationRule{
     fun validate(value: Any?): ValidationResult
}
