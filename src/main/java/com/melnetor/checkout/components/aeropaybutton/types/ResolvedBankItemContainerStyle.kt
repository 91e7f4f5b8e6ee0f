/*
 * Groups the concrete colors and Dp sizes for drawing a bank item's container, border, shadow and
 * selection indicator, with every field non-null.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal data class ResolvedBankItemContainerStyle(
    val backgroundColor: Color,
    val borderColor: Color,
    val borderWidth: Dp,
    val cornerRadius: Dp,
    val shadowColor: Color,
    val shadowRadius: Dp,
    val shadowX: Dp,
    val shadowY: Dp,
    val selectionIndicatorColor: Color
)
