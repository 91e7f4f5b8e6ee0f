/*
 * Outcome of configuration checks; isValid is true only for the Success singleton.
 */
package com.melnetor.checkout.config

/**
 * Configuration validation result.
 */
internal sealed class ValidationResult {
    object Success : ValidationResult()
    
    data class Error(val errors: List<String>) : ValidationResult()
    
    val isValid: Boolean get() = this is Success
}
