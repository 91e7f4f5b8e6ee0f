package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the amount is numeric.
 * 
 * This validator checks that input values can be parsed as a valid number.
 * 
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class AmountNumericRule(
    private val errorMessage: String = "Amount must be a valid number",
    private val errorCode: String = "INVALID_NUMERIC"
) : ValidationRule {
    
    /**
     * Validates that the amount is numeric
     * 
     * @param value The amount to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // A null amount becomes "0", which parses, so a missing amount passes this rule.
        val amountStr = value?.toString() ?: "0"
        val amount = amountStr.toDoubleOrNull()
        
        // Only parseability is checked here: "-5" and "1e3" both pass, and a sign is left to
        // AmountPositiveRule.
        return if (amount == null) {
            ValidationResult.error(errorCode, errorMessage)
        } else {
            ValidationResult.success()
        }
    }
}
