package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validates that the amount is greater than zero.
 * 
 * This validator checks that input values represent values greater than zero.
 * 
 * @property errorMessage Custom error message to display when validation fails
 * @property errorCode Error code for identification
 */
class AmountPositiveRule(
    private val errorMessage: String = "Amount must be greater than zero",
    private val errorCode: String = "AMOUNT_MUST_BE_POSITIVE"
) : ValidationRule {
    
    /**
     * Validates that the amount is greater than zero
     * 
     * @param value The amount to validate
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        val amountStr = value?.toString() ?: "0"
        // Null and unparseable text both become 0.0, so they fail here with the positive-amount
        // error rather than a numeric one.
        val amount = amountStr.toDoubleOrNull() ?: 0.0
        
        // Zero itself fails: "0" is rejected and "0.01" passes.
        return if (amount <= 0 || amount.isNaN()) {
            ValidationResult.error(errorCode, errorMessage)
        } else {
            ValidationResult.success()
        }
    }
}
