/*
 * Holds shipping address options; format and countries are optional, and a phone number is not
 * required by default.
 */
package com.melnetor.checkout.components.googlepay.types

data class ShippingAddressParameters(
    val format: ShippingAddressFormat? = null,
    val allowedCountryCodes: List<String>? = null,
    val phoneNumberRequired: Boolean = false
)
