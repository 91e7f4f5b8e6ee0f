/*
 * Wraps the list of shipping options in one parameter object.
 */
package com.melnetor.checkout.components.googlepay.types

data class ShippingOptionParameters(
    val shippingOptions: List<ShippingOption>
)
