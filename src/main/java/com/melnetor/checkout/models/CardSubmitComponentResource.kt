/*
 * Data class bundling a card submit control's flags, validation results and style map, with every
 * property required.
 */
package com.melnetor.checkout.models

data class CardSubmitComponentResource(
    val isSubmitting: Boolean,
    val isEnabled: Boolean,
    val isVisible: Boolean,
    val isRequired: Boolean,
    val validationResults: List<ValidationResult>,
    val styles: Map<String, Any>
)
