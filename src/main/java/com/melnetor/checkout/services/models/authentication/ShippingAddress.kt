package com.melnetor.checkout.services.models.authentication

/**
 * Shipping address of shopper
 * @property line1 String
 * @property line2 String?
 * @property line3 String?
 * @property city String
 * @property state String?
 * @property postalCode String
 * @property countryCode String
 */
data class ShippingAddress(
    val line1: String,
    val line2: String? = null,
    val line3: String? = null,
    val city: String,
    val state: String? = null,
    val postalCode: String,
    val countryCode: String
)
