/*
 * Holds the adjustable look of a card brand selector in one mutable data class, split into nested
 * data classes for colors, text, sizes, alpha, layout, spacing and animation. Every field has a
 * default, several taken from the theme objects, so a no-argument instance is complete. Since all
 * properties are var, a style can be changed in place; data class copy is shallow, so copies share
 * nested instances.
 */
package com.melnetor.checkout.styles

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpAnimations
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Main CardBrandSelectorStyle class
 */
data class CardBrandSelectorStyle(
    var colors: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var dimensions: DimensionStyles = DimensionStyles(),
    var appearance: AppearanceStyles = AppearanceStyles(),
    var layoutConfig: LayoutConfig = LayoutConfig(),
    var spacing: SpacingStyles = SpacingStyles(),
    var animation: AnimationStyles = AnimationStyles()
) {
    data class ColorStyles(
        var errorColor: Color = PxpThemeColors.error,
        var cardBackgroundColor: Color = Color.White,
        var selectionBorderColor: Color = Color(0xFF007AFF), // Blue selection
        var defaultCardBorderColor: Color = Color(0xFFE5E5E5), // Light gray
    )

    data class TextStyles(
        var errorStyle: TextStyle = PxpTextAppearance.validationMessage // Error appearance
    )

    /**
     * Default card is 48 by 32 dp, a 3:2 ratio, with 1 dp borders for both states.
     */
    data class DimensionStyles(
        var cardWidth: Dp = 48.dp,
        var cardHeight: Dp = 32.dp,
        var cardCornerRadius: Dp = 6.dp,
        var selectionBorderWidth: Dp = 1.dp,
        var defaultBorderWidth: Dp = 1.dp,
    )

    /**
     * Defaults give a deselected brand half the alpha of a selected one, 0.5 against 1.0.
     */
    data class AppearanceStyles(
        var brandDeselectedAlpha: Float = 0.5f,
        var brandSelectedAlpha: Float = 1.0f,
    )

    /**
     * Defaults to null, so no padding is supplied unless a caller sets one.
     */
    data class LayoutConfig(
        var contentPadding: PaddingValues? = null,
    )

    data class SpacingStyles(
        var cardSpacing: Dp = 12.dp,
        var horizontalContentPadding: Dp = 2.dp,
        var errorTopSpacing: Dp = PxpSpacing.xs,
    )

    data class AnimationStyles(
        var brandAnimationDuration: Int = PxpAnimations.medium,
    )

    companion object {
        /**
         * Same as the no-argument constructor; each call builds new nested instances, so changing
         * one default style never touches another.
         */
        fun createDefault(): CardBrandSelectorStyle = CardBrandSelectorStyle()
    }
}
