/*
 * Optional color and text style for a field label, both defaulting to null.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class FieldLabelStyle(
    val color: Color? = null,
    val textStyle: TextStyle? = null
)
