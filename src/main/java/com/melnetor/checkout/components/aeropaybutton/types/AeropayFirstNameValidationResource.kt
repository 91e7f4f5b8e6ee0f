package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Container for Aeropay's first name field validations.
 */
data class AeropayFirstNameValidationResource(
    val validations: AeropayFirstNameValidationsResource
)
