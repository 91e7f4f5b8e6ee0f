/*
 * Immutable checkbox snapshot whose defaults describe an unchecked, untouched, enabled, visible
 * box with no error message and no validation results.
 */
package com.melnetor.checkout.components.checkbox

import com.melnetor.checkout.models.ValidationResult

data class CheckboxState(
    val isChecked: Boolean = false,
    val isTouched: Boolean = false,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val errorMessage: String? = null,
    val validationResults: List<ValidationResult> = emptyList()
)
