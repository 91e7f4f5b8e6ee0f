/*
 * Carries optional Compose styling for the Aeropay view: font family, colors, border, corner
 * radius and padding, each defaulting to null when not given.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class AeropayViewStyleConfig(
    val fontFamily: String? = null,
    val foregroundColor: Color? = null,
    val backgroundColor: Color? = null,
    val borderColor: Color? = null,
    val borderWidth: Dp? = null,
    val cornerRadius: Dp? = null,
    val padding: PaddingValues? = null,
)
