package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Styling properties for a container component.
 */
data class ContainerStyle(
    val backgroundColor: Color? = null,
    val borderColor: Color? = null,
    val borderWidth: Dp? = null,
    val cornerRadius: Dp? = null,
    val padding: PaddingValues? = null,
    val margin: PaddingValues? = null,
    val opacity: Float? = null,
    val spacing: Dp? = null,
    val horizontalSpacing: Dp? = null
)
