package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Class of strings to be used for [AeropayEmailAddressValidationResource.validations].
 */
internal data class AeropayEmailAddressValidationResource(
    val validations: AeropayEmailAddressValidationsResource
)
