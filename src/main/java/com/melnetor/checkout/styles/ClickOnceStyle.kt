package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Copies made with copy() are shallow: the nested style groups are mutable and shared, so changing
 * a field of a copy's group also changes the original's.
 */
data class ClickOnceStyle(
    var colors: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var dimensions: DimensionStyles = DimensionStyles(),
    var cardStyles: CardStyles = CardStyles(),
    var headerStyles: HeaderStyles = HeaderStyles(),
    var buttonStyles: ButtonStyles = ButtonStyles(),
    var dropdownStyles: DropdownStyles = DropdownStyles(),
    var fieldStyles: FieldStyles = FieldStyles(),
    var errorStyles: ErrorStyles = ErrorStyles(),
    var layoutStyles: LayoutStyles = LayoutStyles()
) {
    companion object {
        /**
         * Each call builds fresh group instances, so callers can mutate the result without
         * affecting other defaults.
         */
        fun createDefault() = ClickOnceStyle().apply {

            // Apply defaults
            dimensions.shape = RoundedCornerShape(PxpBorders.mediumRadius)

            // All four colours track the theme primary, so changing PxpThemeColors.primaryColor
            // restyles them together.
            colors.apply {
                primaryColor = PxpThemeColors.primaryColor
                focusedBorderColor = PxpThemeColors.primaryColor
                cursorColor = PxpThemeColors.primaryColor
                iconColor = PxpThemeColors.primaryColor
            }
        }

    }

    /**
     * Every field defaults to 0.dp, Color.Transparent or an empty TextStyle, and createDefault
     * sets none of them, so callers must assign button values.
     */
    data class ButtonStyles(
        var padding: Dp = 0.dp,
        var cornerRadius: Dp = 0.dp,
        var backgroundColor: Color = Color.Transparent,

        // Payment selector specific styles
        var selectorCornerRadius: Dp = 0.dp,
        var selectorBorderWidth: Dp = 0.dp,
        var selectorIconSize: Dp = 0.dp,
        var selectorHorizontalPadding: Dp = 0.dp,
        var selectorVerticalPadding: Dp = 0.dp,
        var selectorIconSpacing: Dp = 0.dp,

        // PayNow button specific styles
        var payNowHeight: Dp = 0.dp,
        var payNowWidth: Dp = 0.dp,
        var paymentBorderWidth: Dp = 0.dp,
        var payNowTextColor: Color = Color.Transparent,
        var payNowTopPadding: Dp = 0.dp,
        var payNowBottomPadding: Dp = 0.dp,
        var payNowStartPadding: Dp = 0.dp,
        var payNowEndPadding: Dp = 0.dp,

        // Submit button specific styles
        var submitTextColor: Color = Color.Transparent,
        var lightBackgroundTextColor: Color = Color.Transparent,
        var submitBackgroundColor: Color = Color.Transparent,
        var submitDisabledColor: Color = Color.Transparent,
        var submitCornerRadius: Dp = 0.dp,
        var submitHorizontalPadding: Dp = 0.dp,
        var submitVerticalPadding: Dp = 0.dp,
        var submitTextStyle: TextStyle = TextStyle(),

        var buttonHeight: Dp = 0.dp,
        var textEndPadding: Dp = 0.dp,
        var progressIndicatorSize: Dp = 0.dp,
        var progressIndicatorStrokeWidth: Dp = 0.dp,
        var progressTextSpacing: Dp = 0.dp
    )

}
