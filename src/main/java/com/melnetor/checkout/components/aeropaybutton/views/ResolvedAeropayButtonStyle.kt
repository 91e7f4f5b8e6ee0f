package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

/**
 * Resolved styling inputs for an Aeropay button.
 *
 * Unset fields fall back to defaults: text color is `Color.White`,
 * background and border default to [Color.Transparent], `borderWidth =
 * 0.dp`, `cornerRadius = 4.dp`, `padding = (32dp horizontal, 14dp vertical)`.
 *
 * The secondary text color uses `valueColor`, then `labelColor`, then
 * `color` (primary), then `Color.White`.
 *
 * Field-level `opacity` is not used.
 */
internal data class ResolvedAeropayButtonStyle(
    val foregroundColor: Color,
    val secondaryForegroundColor: Color,
    val backgroundColor: Color,
    val borderColor: Color,
    val borderWidth: Dp,
    val cornerRadius: Dp,
    val padding: PaddingValues
) {
    /**
     * A style that sets only `color` gets both texts in that color. Setting only `labelColor`
     * recolors just the secondary text and leaves the primary white. With no fields set, the text
     * is white on a transparent background.
     */
    constructor(style: FieldStyle) : this(
        foregroundColor = style.color ?: Color.White,
        secondaryForegroundColor = style.valueColor ?: style.labelColor ?: style.color ?: Color.White,
        backgroundColor = style.backgroundColor ?: Color.Transparent,
        borderColor = style.borderColor ?: Color.Transparent,
        borderWidth = style.borderWidth ?: 0.dp,
        cornerRadius = style.cornerRadius ?: 4.dp,
        padding = style.padding ?: PaddingValues(horizontal = 32.dp, vertical = 14.dp)
    )
}
