package com.melnetor.checkout.models

/**
 * Represents the result of validation operations in the payment component system.
 * This data class provides validation results with optional error information.
 */
data class ValidationResult(
    /**
     * Whether the validation passed or failed
     */
    val isValid: Boolean,
    
    /**
     * Human-readable error message if validation failed
     */
    val errorMessage: String? = null,
    
    /**
     * Machine-readable error code for programmatic handling
     */
    val errorCode: String? = null,
    
    /**
     * Component identifier that generated this validation result
     */
    val componentId: String? = null,
    
    /**
     * Field-specific validation errors keyed by field
     */
    val validationErrors: Map<String, ValidationFieldError>? = null
) {
    
    /**
     * Represents a validation error with message and optional code
     */
    data class Error(
        val message: String,
        val code: String? = null
    )
    
    /**
     * Field-specific validation error with code and message
     */
    data class ValidationFieldError(
        val message: String,
        val code: String
    )
    /**
     * Every error factory sets isValid false and a non-null errorMessage. success() leaves all
     * optional fields null.
     */
    companion object {
        /**
         * Creates a successful validation result
         */
        fun success(): ValidationResult {
            return ValidationResult(isValid = true)
        }
        
        /**
         * Creates a failed validation result with a basic error message
         */
        fun error(errorMessage: String, componentId: String? = null): ValidationResult {
            // errorCode stays null here. A call with two positional strings also fits the next
            // overload, so name the arguments to make the choice explicit.
            return ValidationResult(
                isValid = false,
                errorMessage = errorMessage,
                componentId = componentId
            )
        }
        
        /**
         * Creates a failed validation result with error code and message
         */
        fun error(errorCode: String, errorMessage: String, componentId: String? = null): ValidationResult {
            // validationErrors stays null here. Use the next overload to report per-field errors.
            return ValidationResult(
                isValid = false,
                errorMessage = errorMessage,
                errorCode = errorCode,
                componentId = componentId
            )
        }
        
        /**
         * Creates a failed validation result with detailed validation errors
         */
        fun error(
            errorCode: String,
            errorMessage: String,
            validationErrors: Map<String, ValidationFieldError>,
            componentId: String? = null
        ): ValidationResult {
            // Only this factory fills validationErrors. The others leave it null rather than
            // empty, so readers must handle null.
            return ValidationResult(
                isValid = false,
                errorMessage = errorMessage,
                errorCode = errorCode,
                componentId = componentId,
                validationErrors = validationErrors
            )
        }
    }
}
