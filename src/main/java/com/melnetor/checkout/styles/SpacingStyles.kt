package com.melnetor.checkout.styles

/**
 * Spacing and layout configuration.
 */
data class SpacingStyles(
    var verticalSpacing: Int = 8,
    var errorTextPaddingTop: Int = 4,
    var errorTextPaddingStart: Int = 24
)
