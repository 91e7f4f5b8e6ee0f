package com.melnetor.checkout.exceptions

import com.melnetor.checkout.models.ValidationResult

/**
 * Thrown when validation fails for a PayPal initiation request.
 *
 * @property message The error message describing the validation failure.
 * @property cause The underlying exception that caused the validation error (if any).
 * @property validationErrors Map of field-specific errors.
 *
 * @constructor Creates a new PaypalValidationException with a specific message, optional cause, and validation errors.
 *
 * @param message The detail message.
 * @param cause Optional underlying cause.
 * @param validationErrors Map of field-specific validation errors.
 */
class PaypalValidationException(
    message: String = "PayPal transaction validation failed",
    cause: Throwable? = null,
    val validationErrors: Map<String, ValidationResult.ValidationFieldError> = emptyMap()
) : BaseSdkException(message, cause, "SDK0002") {

    /**
     * Provides a formatted error message combining all validation error messages, separated by "&& ".
     */
    fun getFormattedErrorMessage(): String {
        // Field names (the map keys) are left out and only the messages are joined, e.g. "A&& B".
        // An empty map falls back to the exception message, or to the default text if that is
        // null.
        return if (validationErrors.isNotEmpty()) {
            validationErrors.values.joinToString("&& ") { "${it.message}" }
        } else {
            message ?: "PayPal transaction validation failed"
        }
    }

    /**
     * Gets the validation field errors as a list.
     */
    fun getValidationErrorList(): List<ValidationResult.ValidationFieldError> {
        // This returns a new list, so the map itself is not exposed.
        return validationErrors.values.toList()
    }
}
