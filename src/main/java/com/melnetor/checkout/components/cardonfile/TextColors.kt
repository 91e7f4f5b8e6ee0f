package com.melnetor.checkout.components.cardonfile

import androidx.compose.ui.graphics.Color

/**
 * Helper data class to encapsulate text color parameters.
 * 
 * @param textColor The color for primary text elements
 * @param hintTextColor The color for secondary/hint text elements
 */
internal data class TextColors(
    val textColor: Color,
    val hintTextColor: Color
)
