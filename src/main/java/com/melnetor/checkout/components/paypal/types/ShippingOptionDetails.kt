/*
 * Read-only shipping option where every field is nullable and selected is a String.
 */
package com.melnetor.checkout.components.paypal.types

data class ShippingOptionDetails(
    val id: String?,
    val label: String?,
    val selected: String?,
    val amounts: ShippingAmounts?,
    val type: String?,
)
