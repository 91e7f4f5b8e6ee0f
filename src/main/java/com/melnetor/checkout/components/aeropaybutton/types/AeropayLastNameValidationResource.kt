package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Container for Aeropay's last name field validations.
 */
data class AeropayLastNameValidationResource(
    val validations: AeropayLastNameValidationsResource
)
