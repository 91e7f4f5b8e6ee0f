package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Groups the ten style sections; all are required, since none has a default. Equality and copy()
 * come from the data class and cover only these ten properties. copy() is shallow: a copy shares
 * the same CardStyles instance, whose fields are vars, so changing one through the copy also
 * changes the original. CardStyles.shape is built from PxpBorders.cardCornerRadius, not from
 * cornerRadius, so setting cornerRadius alone leaves shape unchanged.
 */
data class ClickOnceStyle(
    val colorStyles: ColorStyles,
    val textStyles: TextStyles,
    val dimensionStyles: DimensionStyles,
    val cardStyles: CardStyles,
    val headerStyles: HeaderStyles,
    val buttonStyles: ButtonStyles,
    val dropdownStyles: DropdownStyles,
    val fieldStyles: FieldStyles,
    val errorStyles: ErrorStyles,
    val layoutStyles: LayoutStyles
) {
    // Card dimensions, colors and shape used by the card selection UI.
    data class CardStyles(
        var cornerRadius: Dp = PxpBorders.cardCornerRadius,
        var elevation: Dp = PxpElevation.cardElevation,
        var backgroundColor: Color = Color(0xFFFFFFFF),
        var outlineColor: Color = PxpThemeColors.outlineColor,
        var shadowColor: Color = Color(0x20000000),
        var containerPadding: Dp = PxpSpacing.medium,
        var contentPadding: Dp = PxpSpacing.medium,
        var iconSize: Dp = 24.dp,
        var selectorHeight: Dp = 56.dp,
        var selectorPadding: Dp = PxpSpacing.medium,
        var shape: Shape = RoundedCornerShape(PxpBorders.cardCornerRadius),
        var itemCornerRadius: Dp = 12.dp,
        var iconContainerCornerRadius: Dp = PxpBorders.smallRadius,
        var itemHeight: Dp = 72.dp,
        var itemSpacing: Dp = 8.dp,
        var itemBorderWidthSelected: Dp = 2.dp,
        var itemBorderWidthUnselected: Dp = 1.dp,
        var brandLogoSize: Dp = 40.dp,
        var selectionItemHorizontalPadding: Dp = 12.dp,
        var selectionItemVerticalPadding: Dp = 4.dp,
        var validThruVerticalSpacing: Dp = 4.dp,
        var itemHorizontalContentPadding: Dp = 16.dp,
        var selectedBorderColor: Color = PxpThemeColors.primaryColor,
        var unselectedBorderColor: Color = PxpThemeColors.primaryColor,
        var cardBrandLogoWidth: Dp = 40.dp,
        var cardBrandLogoHeight: Dp = 32.dp,
        var cardBrandLogoCornerRadius: Dp = 6.dp,
        var cardBrandImageSize: Dp = 32.dp,
        var cardBrandVerticalPadding: Dp = 4.dp,
        var cardNumberHorizontalPadding: Dp = 2.dp,
        var cardBrandAndNumberSpacing: Dp = 8.dp,
        var cardNumberFontSize: TextUnit = 16.sp
    )
}
