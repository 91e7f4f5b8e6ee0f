package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Class of strings to be used for [AeropayEmailAddressValidationResource.validations].
 */
data class AeropayEmailAddressValidationResource(
    val validations: AeropayEmailAddressValidationsResource
)
