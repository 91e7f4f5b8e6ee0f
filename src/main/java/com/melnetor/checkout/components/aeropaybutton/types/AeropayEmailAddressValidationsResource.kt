package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Class of strings to be used for [AeropayEmailAddressValidationsResource.EA01], [AeropayEmailAddressValidationsResource.EA02]
 * and [AeropayEmailAddressValidationsResource.EA03].
 */
data class AeropayEmailAddressValidationsResource(
    val EA01: String,
    val EA02: String,
    val EA03: String
)
