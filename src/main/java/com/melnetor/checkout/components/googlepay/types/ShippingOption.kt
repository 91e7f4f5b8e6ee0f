/*
 * Describes one shipping choice with an id and label; the description defaults to empty and also
 * accepts null.
 */
package com.melnetor.checkout.components.googlepay.types

data class ShippingOption(
    val id: String,
    val label: String,
    val description: String? = "",
)
