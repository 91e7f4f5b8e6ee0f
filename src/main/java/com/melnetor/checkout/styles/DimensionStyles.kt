/*
 * Holds a mutable checkbox size, which defaults to 20.
 */
package com.melnetor.checkout.styles

data class DimensionStyles(
    var checkboxSize: Int = 20
)
