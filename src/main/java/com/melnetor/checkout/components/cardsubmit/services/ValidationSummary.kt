/*
 * Holds aggregate figures for a validation run: counts, a pass flag, the first error and all error
 * messages.
 */
package com.melnetor.checkout.components.cardsubmit.services

data class ValidationSummary(
    val totalValidations: Int,
    val validCount: Int,
    val invalidCount: Int,
    val allPassed: Boolean,
    val firstErrorMessage: String?,
    val errorMessages: List<String>
)
