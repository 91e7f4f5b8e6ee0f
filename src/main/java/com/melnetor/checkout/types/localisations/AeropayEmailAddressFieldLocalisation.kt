/*
 * Holds optional strings for an email address field, plus validation messages in a nested object.
 */
package com.melnetor.checkout.types.localisations

data class AeropayEmailAddressFieldLocalisation(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: AeropayEmailAddressFieldValidationLocalisation? = null,
    val accessibilityLabel: String? = null
)
