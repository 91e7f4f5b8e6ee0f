/*
 * Optional texts for a first-name input field; every property defaults to null, so callers may
 * supply any subset.
 */
package com.melnetor.checkout.types.localisations

data class AeropayFirstNameFieldLocalisation(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: AeropayFirstNameFieldValidationLocalisation? = null,
    val accessibilityLabel: String? = null
)
