package com.melnetor.checkout.services.models.authentication.data

/**
 * Same fields as BillingAddress, with no conversions, so blank strings are stored as given.
 */
data class ShippingAddress(
    val city: String? = null, // The city of the address
    val countryNumericCode: String? = null, // The numeric country code of the shipping address
    val line1: String? = null, // Address line 1
    val line2: String? = null, // Address line 2
    val line3: String? = null, // Address line 3
    val postalCode: String? = null, // The ZIP, postal, or equivalent code of the shipping address
    val stateCode: String? = null, // The state code of the shipping address
)
