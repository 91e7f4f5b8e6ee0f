package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Resource model for Aeropay's last name field configuration.
 */
data class AeropayLastNameFieldResource(
    val label: String,
    val placeholder: String,
    val guideText: String,
    val validations: AeropayLastNameValidationsResource,
    val accessibilityLabel: String
)
