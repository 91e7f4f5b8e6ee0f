/*
 * Signals failed component validation; the message defaults to the first result's errorMessage, or
 * to generic text naming componentType when the list is empty or that message is null.
 */
package com.melnetor.checkout.exceptions

import com.melnetor.checkout.models.ValidationResult

/**
 * Exception thrown when component validation fails
 */
class ComponentValidationException(
    componentType: String,
    val validationResults: List<ValidationResult>,
    message: String = validationResults.firstOrNull()?.errorMessage
        ?: "Validation failed for $componentType"
) : ComponentException(message, componentType = componentType, errorCode = "SDK0002") {
    
    /**
     * Replaces the base InitialisationError mapping with a ValidationError that carries every
     * validation result.
     */
    override fun toSdkError(): SdkError {
        return SdkError.ComponentError.ValidationError(
            componentType = componentType ?: "unknown",
            validationResults = validationResults
        )
    }
}
