/*
 * Merges a partial, all-nullable style override into a complete ScreenIntroResolvedStyle. Each
 * field set in the override wins, and each unset field falls back to ScreenIntroStyleDefaults, or
 * to 14 for font size.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Every field defaults to null, meaning "use the default". There are no font weight fields, so
 * weights cannot be overridden through this type.
 */
data class ScreenIntroStyleConfig(
    val foregroundColor: Color? = null,
    val backgroundColor: Color? = null,
    val cornerRadius: Dp? = null,
    val horizontalPadding: Dp? = null,
    val verticalPadding: Dp? = null,
    val contentSpacing: Dp? = null,
    val fontSize: Float? = null
) {
    companion object {
        fun resolved(override: ScreenIntroStyleConfig?): ScreenIntroResolvedStyle {
            // A null override returns the shared default instance instead of building a new
            // object.
            override ?: return ScreenIntroResolvedStyle.default
            // Fields merge independently. For example, an override with only fontSize = 16f yields
            // 16f plus every other value from the defaults.
            return ScreenIntroResolvedStyle(
                foregroundColor = override.foregroundColor ?: ScreenIntroStyleDefaults.foregroundColor,
                backgroundColor = override.backgroundColor ?: ScreenIntroStyleDefaults.backgroundColor,
                cornerRadius = override.cornerRadius ?: ScreenIntroStyleDefaults.cornerRadius,
                horizontalPadding = override.horizontalPadding ?: ScreenIntroStyleDefaults.horizontalPadding,
                verticalPadding = override.verticalPadding ?: ScreenIntroStyleDefaults.verticalPadding,
                contentSpacing = override.contentSpacing ?: ScreenIntroStyleDefaults.contentSpacing,
                fontSize = override.fontSize ?: 14f,
                titleFontWeight = ScreenIntroStyleDefaults.titleFontWeight,
                descriptionFontWeight = ScreenIntroStyleDefaults.descriptionFontWeight,
                strongFontWeight = ScreenIntroStyleDefaults.strongFontWeight
            )
        }
    }
}
