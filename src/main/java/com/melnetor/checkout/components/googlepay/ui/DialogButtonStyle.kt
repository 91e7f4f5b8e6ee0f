/*
 * Groups optional visual overrides for a dialog button: colors, text style, shape, height and
 * border; each defaults to null, so only chosen properties are set.
 */
package com.melnetor.checkout.components.googlepay.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

data class DialogButtonStyle(
    val backgroundColor: Color? = null,
    val textColor: Color? = null,
    val textStyle: TextStyle? = null,
    val shape: Shape? = null,
    val height: Dp? = null,
    val borderColor: Color? = null,
)
