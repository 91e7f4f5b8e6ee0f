/*
 * Pairs a valid flag with optional errors keyed by String, which default to null.
 */
package com.melnetor.checkout.components.cardsubmit.exceptions

data class ValidationResult(
    val valid: Boolean,
    val errors: Map<String, ValidationFieldError>? = null,
)
