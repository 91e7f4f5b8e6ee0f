/*
 * Holds the look of a prebuilt PayPal component as four mutable groups (colors, text, layout and
 * container shape) in one data class. The flat properties at the end read and write straight
 * through to those groups, so a change made either way is seen by both. Equality and copy() cover
 * only the four group references, and copy() shares the group objects, so editing a copy's group
 * fields also changes the original.
 */
package com.melnetor.checkout.components.prebuiltpaypal

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Each group has its own defaults, so a no-argument instance is fully populated.
 */
data class PreBuiltPayPalStyle(
    var colorStyles: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var layoutStyles: LayoutStyles = LayoutStyles(),
    var componentStyles: ComponentStyles = ComponentStyles()
) {
    companion object {
        /**
         * Can only be called from a composable, and builds fresh groups with the same values the
         * group defaults already give: 16.dp padding and spacing and 8.dp corners.
         */
        @Composable
        fun createDefault(): PreBuiltPayPalStyle = PreBuiltPayPalStyle(
            colorStyles = ColorStyles(
                backgroundColor = PxpThemeColors.surfaceColor,
                containerBackgroundColor = PxpThemeColors.surfaceColor,
                textColor = PxpThemeColors.onSurfaceColor
            ),
            textStyles = TextStyles(
                textStyle = PxpTextAppearance.fieldInput,
                labelTextStyle = PxpTextAppearance.fieldLabel
            ),
            layoutStyles = LayoutStyles(
                containerPadding = 16.dp,
                spacingBetweenElements = 16.dp
            ),
            componentStyles = ComponentStyles(
                containerShape = RoundedCornerShape(8.dp)
            )
        )
    }

    /**
     * Both background colors start as the same surface color, but they are separate fields and can
     * differ once set.
     */
    data class ColorStyles(
        var backgroundColor: Color = PxpThemeColors.surfaceColor,
        var containerBackgroundColor: Color = PxpThemeColors.surfaceColor,
        var textColor: Color = PxpThemeColors.onSurfaceColor,
    )

    data class TextStyles(
        var textStyle: TextStyle = PxpTextAppearance.fieldInput,
        var labelTextStyle: TextStyle = PxpTextAppearance.fieldLabel,
    )

    data class LayoutStyles(
        var containerPadding: Dp = 16.dp,
        var spacingBetweenElements: Dp = 16.dp
    )

    data class ComponentStyles(
        var containerShape: Shape = RoundedCornerShape(8.dp)
    )

    // Convenience accessors
    var backgroundColor: Color
        get() = colorStyles.backgroundColor
        set(value) { colorStyles.backgroundColor = value }

    /**
     * Shares its backing field with containerBackground below, so whichever of the two is written
     * last wins.
     */
    var containerBackgroundColor: Color
        get() = colorStyles.containerBackgroundColor
        set(value) { colorStyles.containerBackgroundColor = value }

    var textColor: Color
        get() = colorStyles.textColor
        set(value) { colorStyles.textColor = value }

    var textStyle: TextStyle
        get() = textStyles.textStyle
        set(value) { textStyles.textStyle = value }

    var labelTextStyle: TextStyle
        get() = textStyles.labelTextStyle
        set(value) { textStyles.labelTextStyle = value }

    /**
     * For example, setting 24.dp here stores it in layoutStyles, so every style sharing that
     * LayoutStyles instance then reads 24.dp.
     */
    var containerPadding: Dp
        get() = layoutStyles.containerPadding
        set(value) { layoutStyles.containerPadding = value }

    var spacingBetweenElements: Dp
        get() = layoutStyles.spacingBetweenElements
        set(value) { layoutStyles.spacingBetweenElements = value }

    /**
     * Each ComponentStyles instance gets its own RoundedCornerShape(8.dp) unless replaced here.
     */
    var containerShape: Shape
        get() = componentStyles.containerShape
        set(value) { componentStyles.containerShape = value }

    // Alias for containerBackgroundColor
    var containerBackground: Color
        get() = colorStyles.containerBackgroundColor
        set(value) { colorStyles.containerBackgroundColor = value }
}
