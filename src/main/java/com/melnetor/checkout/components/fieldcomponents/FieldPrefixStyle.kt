/*
 * Optional color, background color and text style for a field prefix, all null by default.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class FieldPrefixStyle(
    val color: Color? = null,
    val backgroundColor: Color? = null,
    val textStyle: TextStyle? = null
)
