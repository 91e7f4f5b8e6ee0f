package com.melnetor.checkout.components.checkbox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * Styling configuration for checkbox label text.
 *
 * Defines the visual appearance of the checkbox label including color,
 * font size, and font weight. All properties are optional.
 *
 * @property color Color of the label text
 * @property fontSize Font size of the label text
 * @property fontWeight Font weight of the label text
 */
data class CheckboxLabelStyle(
    var color: Color? = null,
    var fontSize: TextUnit? = null,
    var fontWeight: FontWeight? = null
)
