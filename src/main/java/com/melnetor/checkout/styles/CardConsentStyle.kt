/*
 * Groups the look of a card consent checkbox into four nested, mutable data classes, each
 * defaulting to values from the shared theme objects. Every property is a var, so callers can swap
 * a whole group or change single fields after construction. The generated copy is shallow, so
 * copies share nested groups unless those groups are replaced.
 */
package com.melnetor.checkout.styles

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Data class for styling the CardConsent component.
 */
data class CardConsentStyle(
    var colors: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var spacing: SpacingStyles = SpacingStyles(),
    var dimensions: DimensionStyles = DimensionStyles()
) {
    /**
     * By default, disabledColor is the outline color at half alpha, and checkmarkColor uses the
     * same surface color as backgroundColor.
     */
    data class ColorStyles(
        var backgroundColor: Color = PxpThemeColors.surfaceColor,
        var textColor: Color = PxpThemeColors.onSurfaceColor,
        var errorColor: Color = PxpThemeColors.error,
        var checkedColor: Color = PxpThemeColors.primaryColor,
        var uncheckedColor: Color = PxpThemeColors.outlineColor,
        var checkmarkColor: Color = PxpThemeColors.surfaceColor,
        var disabledColor: Color = PxpThemeColors.outlineColor.copy(alpha = 0.5f)
    )

    /**
     * The link and checked label styles copy body, changing only color or weight, so by default
     * the checked and unchecked labels differ only by Medium weight.
     */
    data class TextStyles(
        var textStyle: TextStyle = PxpTextAppearance.body,
        var errorStyle: TextStyle = PxpTextAppearance.validationMessage,
        var linkTextStyle: TextStyle = PxpTextAppearance.body.copy(
            color = PxpThemeColors.primaryColor
        ),
        var checkedLabelStyle: TextStyle = PxpTextAppearance.body.copy(
            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
        ),
        var uncheckedLabelStyle: TextStyle = PxpTextAppearance.body
    )

    // Spacing values are stored as raw dp floats.
    data class SpacingStyles(
        var horizontalSpacing: Float = PxpSpacing.xs.value,
        var verticalSpacing: Float = PxpSpacing.xxs.value,
        var errorTextPaddingStart: Float = PxpSpacing.medium.value,
        var errorTextPaddingTop: Float = PxpSpacing.xxs.value
    )

    /**
     * checkboxSize is a raw float set to 20 directly, not taken from a theme value.
     */
    data class DimensionStyles(
        var checkboxSize: Float = 20f
    )

    /**
     * Each call gets fresh nested instances, because default arguments are evaluated on every
     * construction.
     */
    companion object {
        /**
         * Creates a default instance of CardConsentStyle.
         */
        fun createDefault() = CardConsentStyle()
    }
}
