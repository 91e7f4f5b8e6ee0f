/*
 * Mutable shipping choice; amounts and type default to null when not given.
 */
package com.melnetor.checkout.components.paypal.types

data class ShippingOption(
    var id: String,
    var label: String,
    var selected: Boolean,
    var amounts: ShippingAmounts? = null,
    var type: String? = null,
)
