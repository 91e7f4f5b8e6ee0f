/*
 * Holds mutable query settings where every string defaults to null and debug defaults to false.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalQueryParams(
    var buyerCountry: String? = null,
    var debug: Boolean = false,
    var integrationDate: String? = null,
    var merchantId: String? = null
)
