/*
 * Optional color, text style and top padding for a field message; each property defaults to null.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

data class FieldMessageStyle(
    val color: Color? = null,
    val textStyle: TextStyle? = null,
    val topPadding: Dp? = null
)
