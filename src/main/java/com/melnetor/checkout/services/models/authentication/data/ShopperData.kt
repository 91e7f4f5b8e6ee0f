package com.melnetor.checkout.services.models.authentication.data

/**
 * Every contact field is optional, so an all-null instance is allowed.
 */
data class ShopperData(
    val email: String? = null, // Email address of the shopper
    val homePhoneNumber: String? = null, // Home phone number of the shopper
    val mobilePhoneNumber: String? = null, // Mobile phone number of the shopper
    val workPhoneNumber: String? = null, // Work phone number of the shopper
)
