package com.melnetor.checkout.styles

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Every style group is lateinit with no default, so each must be assigned before it is read;
 * reading an unassigned one throws UninitializedPropertyAccessException.
 */
class ClickOnceStyle {

    // Color styles
    lateinit var colorStyles: ColorStyles

    // Text styles
    lateinit var textStyles: TextStyles

    // Dimension styles
    lateinit var dimensionStyles: DimensionStyles

    // Card styles
    lateinit var cardStyles: CardStyles

    // Header styles
    lateinit var headerStyles: HeaderStyles

    // Button styles
    lateinit var buttonStyles: ButtonStyles

    //Dropdown Styles
    lateinit var dropdownStyles: DropdownStyles


    // Field styles
    lateinit var fieldStyles: FieldStyles

    // Error styles
    lateinit var errorStyles: ErrorStyles

    // Layout styles
    lateinit var layoutStyles: LayoutStyles


    // Data classes for each slot type with default values
    data class ErrorStyles(
        var errorBackgroundColor: Color = PxpThemeColors.error.copy(alpha = 0.04f),
        var errorBorderColor: Color = PxpThemeColors.error,
        var errorMessagePadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        var errorMessageFontSize: TextUnit = 12.sp,
        var errorMessageHorizontalPadding: Dp = 16.dp,
        var errorMessageVerticalPadding: Dp = 4.dp,
        var errorMessageSimpleVerticalPadding: Dp = 8.dp
    )

    /**
     * The fields are var, so a change to one shared instance is seen by every holder of it; copy()
     * gives a separate instance. menuVerticalOffset defaults to a negative value, and both
     * animation durations are in milliseconds.
     */
    data class DropdownStyles(
        var topPadding: Dp = PxpSpacing.small,
        var containerPadding: Dp = PxpSpacing.medium,
        var cardBrandImageEndPadding: Dp = 16.dp,
        var shadowOffsetY: Dp = 3.dp,
        var shadowBlurRadius: Dp = 10.dp,
        var containerBorderWidth: Dp = 1.dp,
        var enterDurationMillis: Int = 300,
        var exitDurationMillis: Int = 300,
        var itemVerticalSpacing: Dp = 8.dp,
        var containerHorizontalPadding: Dp = 8.dp,
        var containerVerticalPadding: Dp = 12.dp,
        var menuVerticalOffset: Dp = (-20).dp,
        var menuCornerRadius: Dp = 12.dp
    )

}
