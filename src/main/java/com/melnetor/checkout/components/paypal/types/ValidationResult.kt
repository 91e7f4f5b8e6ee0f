package com.melnetor.checkout.components.paypal.types

/**
 * Result of a validation
 */
data class ValidationResult(
    val valid: Boolean,
    val errors: Map<String, String>?
)
