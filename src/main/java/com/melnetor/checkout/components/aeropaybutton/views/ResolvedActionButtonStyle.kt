package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

/**
 * Resolved styling inputs for an Aeropay action button.
 *
 * The background falls back to [AeropayColors.accent] when
 * [FieldStyle.backgroundColor] is not set, and the text color falls back to
 * the inherited foreground color when [FieldStyle.color] is not set.
 *
 * Field-level fields (`backgroundColor`, `color`, `borderColor`,
 * `borderWidth`, `cornerRadius`, `padding`, `opacity`) on
 * [FieldStyle] apply normally.
 */
internal data class ResolvedActionButtonStyle(
    val foregroundColor: Color,
    val backgroundColor: Color,
    val borderColor: Color,
    val borderWidth: Dp,
    val cornerRadius: Dp,
    val padding: PaddingValues,
    val opacity: Float
) {
    /**
     * Unset border, corner and padding fields give no visible border, 4dp corners and 16dp by 12dp
     * padding. An unset opacity means fully opaque, so a style with no fields set still draws an
     * accent-colored button.
     */
    constructor(style: FieldStyle, inheritedForegroundColor: Color) : this(
        foregroundColor = style.color ?: inheritedForegroundColor,
        backgroundColor = style.backgroundColor ?: AeropayColors.accent,
        borderColor = style.borderColor ?: Color.Transparent,
        borderWidth = style.borderWidth ?: 0.dp,
        cornerRadius = style.cornerRadius ?: 4.dp,
        padding = style.padding ?: PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        opacity = style.opacity ?: 1f
    )
}
