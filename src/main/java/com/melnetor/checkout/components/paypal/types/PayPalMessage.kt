/*
 * Holds mutable message settings that default to an amount of 0.0, center alignment, black color
 * and top position.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalMessage(
    var amount: Double = 0.0,
    var align: String = "center",
    var color: String = "black",
    var position: String = "top"
)
