package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.models.ValidationResult

/**
 * Summary of validation results
 */
data class ValidationResultSummary(val isValid: Boolean, val validationResults: List<ValidationResult>, val invalidResults: List<ValidationResult>, val firstErrorMessage: String?)
