/*
 * Snapshot of a field's text, focus, error, touched flag and validation state; the defaults
 * describe an empty, untouched, PRISTINE field.
 */
package com.melnetor.checkout.components.fieldcomponents.types

import com.melnetor.checkout.validators.ValidationState

data class FieldComponentUiState(
    val value: String = "",
    val isFocused: Boolean = false,
    val errorMessage: String? = null,
    val touched: Boolean = false,
    val validationState: ValidationState = ValidationState.PRISTINE
)
