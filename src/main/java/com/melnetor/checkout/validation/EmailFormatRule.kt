package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the email value is in a valid format.
 * 
 * This validator checks that the input string matches a pattern of a valid email address.
 * 
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class EmailFormatRule(
    private val errorMessage: String = "Please enter a valid email address",
    private val errorCode: String = "INVALID_EMAIL_FORMAT"
) : ValidationRule {
    
    private val pattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    
    /**
     * Validates that the email value matches the required pattern
     * 
     * @param value The email value to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Unlike the other rules, a null or empty value is an error here, because "" fails below.
        val emailStr = value?.toString() ?: ""
        
        return if (emailStr.isBlank() || !pattern.matches(emailStr)) {
            ValidationResult.error(errorCode, errorMessage)
        } else {
            ValidationResult.success()
        }
    }
}
