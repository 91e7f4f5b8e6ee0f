/*
 * Optional texts for a last-name input field, with its validation messages nested in a separate
 * type.
 */
package com.melnetor.checkout.types.localisations

data class AeropayLastNameFieldLocalisation(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: AeropayLastNameFieldValidationLocalisation? = null,
    val accessibilityLabel: String? = null
)
