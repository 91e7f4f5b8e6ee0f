/*
 * Read-only shipping address where every field is nullable, so any part may be absent.
 */
package com.melnetor.checkout.components.paypal.types

data class ShippingAddressDetails(
    val addressLine1: String?,
    val addressLine2: String?,
    val postalCode: String?,
    val countryCode: String?,
    val city: String?,
    val county: String?,
)
