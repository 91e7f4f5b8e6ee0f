package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Styling configuration for the input field (text box)
 */
data class FieldInputStyle(
    val textColor: Color? = null,
    val placeholderColor: Color? = null,
    val backgroundColor: Color? = null,
    val borderColor: Color? = null,
    val borderWidth: Dp? = null,
    val cornerRadius: Dp? = null,

    val padding: PaddingValues? = null,
    val minHeight: Dp? = null,
    val textStyle: TextStyle? = null,
    val labelColor: Color? = null,
    val cursorColor: Color? = null,
    val errorColor: Color? = null,
    val focusedContainerColor: Color? = null,
    val unfocusedContainerColor: Color? = null,
    val disabledContainerColor: Color? = null,
    val shape: Shape? = null
)
