package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates a Card Verification Code (CVC).
 * 
 * This validator checks that the CVC is numeric and within the specified
 * length range. This is a base validator that can be customized based on
 * card brand requirements.
 * 
 * @property minLength Minimum valid length
 * @property maxLength Maximum valid length
 * @param errorMessage Accepted but not used; the error messages are fixed
 * @property errorCode Error code for identification
 */
class CvcValidator(
    var minLength: Int = 3,
    var maxLength: Int = 4,
    errorMessage: String = "Invalid security code",
    private val errorCode: String = "CVC_INVALID"
) : ValidationRule {
    
    /**
     * Validates that the CVC is numeric and within the specified length range
     * 
     * @param value The CVC to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Null and blank input pass, so presence must be enforced by another rule.
        if (value == null) return ValidationResult.success()
        
        // Surrounding whitespace is ignored, so " 123 " is accepted.
        val cvc = value.toString().trim()
        if (cvc.isEmpty()) return ValidationResult.success()
        
        // Ensure the CVC consists of digits only
        if (!cvc.matches(Regex("^\\d+$"))) {
            // Both failures share errorCode, so only the message tells them apart.
            return ValidationResult.error(
                errorCode = errorCode,
                errorMessage = "Security code must contain only digits"
            )
        }
        
        // Check length
        return if (cvc.length in minLength..maxLength) {
            // The range is inclusive: with the defaults, 3 and 4 digits pass and 5 fails. If
            // minLength is greater than maxLength, every value fails.
            ValidationResult.success()
        } else {
            ValidationResult.error(
                errorCode = errorCode,
                errorMessage = "Security code must be $minLength-$maxLength digits"
            )
        }
    }
}
