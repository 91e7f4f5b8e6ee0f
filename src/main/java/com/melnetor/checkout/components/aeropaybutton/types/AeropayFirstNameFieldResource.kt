package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Resource model for Aeropay's first name field configuration.
 */
data class AeropayFirstNameFieldResource(
    val label: String,
    val placeholder: String,
    val guideText: String,
    val validations: AeropayFirstNameValidationsResource,
    val accessibilityLabel: String
)
