package com.melnetor.checkout.styles

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpSpacing

/**
 * Every group has a default, so ClickOnceStyle() gives a complete style and callers override only
 * the groups they need. The properties are var and copy() is shallow: a copy shares the same
 * nested style objects, so setting a field such as fieldStyles.cvcHeight on a copy also changes
 * the original. Give the copy its own group, for example fieldStyles.copy(), to keep them apart.
 */
data class ClickOnceStyle(
    var colorStyles: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var dimensionStyles: DimensionStyles = DimensionStyles(),
    var cardStyles: CardStyles = CardStyles(),
    var headerStyles: HeaderStyles = HeaderStyles(),
    var buttonStyles: ButtonStyles = ButtonStyles(),
    var dropdownStyles: DropdownStyles = DropdownStyles(),
    var fieldStyles: FieldStyles = FieldStyles(),
    var errorStyles: ErrorStyles = ErrorStyles(),
    var layoutStyles: LayoutStyles = LayoutStyles(),
) {
    // Sizes, paddings and font settings for the CVC, payment and card header fields.
    data class FieldStyles(
        var cvcHorizontalPadding: Dp = 8.dp,
        var cvcHeight: Dp = 40.dp,
        var cvcWidth: Dp = 90.dp,
        var cvcCornerRadius: Dp = 4.dp,
        var paymentSectionHeight: Dp = 80.dp,
        var paymentHorizontalPadding: Dp = 12.dp,
        var cardHolderHorizontalPadding: Dp = PxpSpacing.medium,
        var cardHolderVerticalPadding: Dp = PxpSpacing.small,
        var cardHeaderHorizontalPadding: Dp = PxpSpacing.medium,
        var cardHeaderHeight: Dp = 48.dp,
        var cardHeaderCornerRadius: Dp = PxpBorders.mediumRadius,
        var cardHeaderContentPadding: Dp = PxpSpacing.small,
        var cardIconSize: Dp = 32.dp,
        var cardIconCornerRadius: Dp = PxpBorders.smallRadius,
        var cardIconInnerSize: Dp = 24.dp,
        var cardHeaderSpacerWidth: Dp = PxpSpacing.small,
        var cvcFieldWidth: Dp = 120.dp,
        var cvcFieldBorderWidth: Dp = 1.dp,
        var cvcRowHorizontalPadding: Dp = 8.dp,
        var cvcLabelEndPadding: Dp = 6.dp,
        var cvcInputStartPadding: Dp = 4.dp,
        var cvcLabelFontSize: TextUnit = 14.sp,
        var cvcInputFontSize: TextUnit = 16.sp,
        var cvcPlaceholderAlpha: Float = 0.6f,
    )

}
