/*
 * Stateless checks for the ClickOnce form. Each field check returns a ValidationResult that
 * carries a message and a field key. validateResultList folds a batch of these results into one
 * pass/fail flag.
 */
package com.melnetor.checkout.components.clickonce.utils

import com.melnetor.checkout.models.ValidationResult

/**
 * Utility functions for ClickOnce component validation.
 */
object ValidationUtils {

    /**
     * Validates a list of ValidationResults and returns true if all are valid.
     */
    fun validateResultList(results: List<ValidationResult>): Boolean {
        // An empty list counts as a failure, so a form with no checks run cannot pass; all() by
        // itself would return true here.
        return if (results.isEmpty()) {
            false
        } else {
            results.all { it.isValid }
        }
    }

    /**
     * Validates a token selection.
     */
    fun validateTokenSelection(isSelected: Boolean): ValidationResult {
        return if (isSelected) {
            ValidationResult.success()
        } else {
            ValidationResult.error("Please select a card", "card-token")
        }
    }

    /**
     * Validates a CVC value.
     */
    fun validateCvc(cvc: String): ValidationResult {
        // Checks run in order and the first failure wins: "12a" reports the digits error rather
        // than a length error, "12" is too short and "12345" is too long.
        return when {
            cvc.isEmpty() -> ValidationResult.error("CVC is required", "cvc")
            !cvc.all { it.isDigit() } -> ValidationResult.error("CVC must contain only digits", "cvc")
            cvc.length < 3 -> ValidationResult.error("CVC must be at least 3 digits", "cvc")
            cvc.length > 4 -> ValidationResult.error("CVC must be at most 4 digits", "cvc")
            else -> ValidationResult.success()
        }
    }

    /**
     * Validates card holder name.
     */
    fun validateCardHolderName(name: String, isRequired: Boolean): ValidationResult {
        if (isRequired && name.isBlank()) {
            return ValidationResult.error("Card holder name is required", "card-holder-name")
        }
        return ValidationResult.success()
    }
}
