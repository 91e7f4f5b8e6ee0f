package com.melnetor.checkout.styles

import androidx.compose.ui.graphics.Color

/**
 * Every field is a mutable var. copy() gives a separate instance that can be changed without
 * touching the original.
 */
data class ColorStyles(
    var checkedColor: Color = Color(0xFF0070BA), // Blue for checked options
    var uncheckedColor: Color = Color(0xFF9E9E9E), // Gray for unchecked options
    var checkmarkColor: Color = Color.White, // White checkmark
    var disabledColor: Color = Color(0xFFE9ECEF), // Light gray for disabled state
    var errorColor: Color = Color(0xFFD32F2F), // Red for error states
    var textColor: Color = Color(0xFF212529), // Primary text color
    var linkColor: Color = Color(0xFF0070BA), // Color for links
    var brandingColor: Color = Color(0xFF0070BA) // Branding/primary brand color
)
