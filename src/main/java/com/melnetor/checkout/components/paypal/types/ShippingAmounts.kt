/*
 * Mutable shipping cost: a currency code plus an amount held as a Double.
 */
package com.melnetor.checkout.components.paypal.types

data class ShippingAmounts(
    var currencyCode: String,
    var shipping: Double,
)
