/*
 * Holds mutable button style options with defaults; height, borderRadius and disableMaxHeight stay
 * null until set.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalButtonStyle(
    var layout: String = "vertical",
    var color: String = "gold",
    var shape: String = "rect",
    var label: String = "paypal",
    var tagline: Boolean = false,
    var height: Int? = null,
    var borderRadius: Int? = null,
    var disableMaxHeight: Boolean? = null,
    var disableMaxWidth: Boolean = false
)
