/*
 * Holds the display text for a phone number field, its accessibility label and its two validation
 * strings.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayPhoneNumberFieldResource(
    val label: String,
    val placeholder: String,
    val guideText: String,
    val validations: AeropayPhoneNumberValidationsResource,
    val accessibilityLabel: String,
)
