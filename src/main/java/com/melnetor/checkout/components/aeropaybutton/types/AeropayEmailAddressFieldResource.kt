package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Class of strings to be used for [AeropayEmailAddressFieldResource.label]
 * [AeropayEmailAddressFieldResource.placeholder], [AeropayEmailAddressFieldResource.guideText],
 * [AeropayEmailAddressFieldResource.validations] and [AeropayEmailAddressFieldResource.accessibilityLabel].
 */
data class AeropayEmailAddressFieldResource(
    val label: String,
    val placeholder: String,
    val guideText: String,
    val validations: AeropayEmailAddressValidationsResource,
    val accessibilityLabel: String
)
