/*
 * Bundles colour, text, dimension, form and animation settings into one mutable value, with every
 * field defaulting to a theme constant or a fixed literal. Callers can build it through
 * createDefault or the constructor, then overwrite single vars. The generated copy is shallow, so
 * a copied PreBuiltStyle shares its nested group objects, and a change inside one group shows in
 * both.
 */
package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.melnetor.checkout.theme.PxpAnimations
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

data class PreBuiltStyle(
    var colors: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var dimensions: DimensionStyles = DimensionStyles(),
    var formStyles: FormStyles = FormStyles(),
    var animation: AnimationStyles = AnimationStyles()
) {
    data class ColorStyles(
        var backgroundColor: Color = PxpThemeColors.surfaceColor,
        var textColor: Color = PxpThemeColors.onSurfaceColor,
        var errorColor: Color = PxpThemeColors.error,
        var primaryColor: Color = PxpThemeColors.primaryColor
    )

    data class TextStyles(
        var textStyle: TextStyle = PxpTextAppearance.fieldInput,
        var labelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var errorStyle: TextStyle = PxpTextAppearance.validationMessage,
        var placeholderStyle: TextStyle = PxpTextAppearance.fieldPlaceholder
    )

    data class DimensionStyles(
        var shape: Shape = RoundedCornerShape(PxpBorders.cardCornerRadius),
        var borderWidth: Dp = PxpBorders.thin,
        var padding: Dp = PxpSpacing.medium
    )

    data class FormStyles(
        var formPadding: Dp = PxpSpacing.medium,
        var formSpacing: Dp = PxpSpacing.medium,
        var formElevation: Dp = PxpElevation.cardElevation,
        var formBackgroundColor: Color = PxpThemeColors.surfaceColor
    )

    data class AnimationStyles(
        var animationDurationMs: Int = PxpAnimations.contentFadeDuration,
        var animationDampingRatio: Float = 0.5f,
        var animationStiffness: Float = 200f
    )

    companion object {
        /**
         * Same as calling the constructor with no arguments, so each call returns a fresh instance
         * with its own nested groups.
         */
        fun createDefault() = PreBuiltStyle()
    }
}
