/*
 * Holds the mutable look-and-feel settings for a checkout UI, grouped into nested style sections
 * that a ClickOnceStyle owns. Callers either use the constructor, which fills each section with
 * its own defaults, or createDefault, which then overwrites a few shape and color values with
 * theme tokens. CardStyles starts almost entirely unset, so consumers must check for Unspecified
 * values. ButtonStyles instead carries concrete defaults taken from theme spacing, borders and
 * colors.
 */
package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Each section is a var with a fresh default instance, so two ClickOnceStyle objects never share
 * section objects unless a caller assigns the same one to both.
 */
class ClickOnceStyle(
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
         * Uses apply on a new instance, so the returned object is the one that was configured,
         * with every other section left at its constructor defaults.
         */
        fun createDefault(): ClickOnceStyle {
            return ClickOnceStyle().apply {
                // Only the dimensions section gets this rounded shape; cardStyles.shape is not
                // assigned here.
                dimensions.shape = RoundedCornerShape(PxpBorders.mediumRadius)
                // All four color fields point at the same theme primary color, so the accent,
                // focus border, cursor and icons match by default.
                colors.apply {
                    primaryColor = PxpThemeColors.primaryColor
                    focusedBorderColor = PxpThemeColors.primaryColor
                    cursorColor = PxpThemeColors.primaryColor
                    iconColor = PxpThemeColors.primaryColor
                }
            }
        }
    }

    /**
     * The internal constructor stops code outside this module from creating a CardStyles, so
     * outside code configures the instance a ClickOnceStyle already holds.
     */
    class CardStyles internal constructor() {
        /**
         * A lateinit property, so reading it before anything assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var shape: Shape
        /**
         * This field and the rest of the class start as Unspecified sentinels, which Compose
         * exposes through isSpecified, letting a consumer tell an unset value from a chosen one.
         */
        var cornerRadius: Dp = Dp.Unspecified
        var elevation: Dp = Dp.Unspecified
        var backgroundColor: Color = Color.Unspecified
        var outlineColor: Color = Color.Unspecified
        var shadowColor: Color = Color.Unspecified
        var containerPadding: Dp = Dp.Unspecified
        var contentPadding: Dp = Dp.Unspecified
        var iconSize: Dp = Dp.Unspecified
        var selectorHeight: Dp = Dp.Unspecified
        var selectorPadding: Dp = Dp.Unspecified
        var itemCornerRadius: Dp = Dp.Unspecified
        var itemHeight: Dp = Dp.Unspecified
        var itemSpacing: Dp = Dp.Unspecified
        var itemBorderWidthSelected: Dp = Dp.Unspecified
        var itemBorderWidthUnselected: Dp = Dp.Unspecified
        var brandLogoSize: Dp = Dp.Unspecified
        var iconContainerCornerRadius: Dp = Dp.Unspecified
        var selectionItemHorizontalPadding: Dp = Dp.Unspecified
        var selectionItemVerticalPadding: Dp = Dp.Unspecified
        var validThruVerticalSpacing: Dp = Dp.Unspecified
        var itemHorizontalContentPadding: Dp = Dp.Unspecified
        var selectedBorderColor: Color = Color.Unspecified
        var unselectedBorderColor: Color = Color.Unspecified
        var cardBrandLogoWidth: Dp = Dp.Unspecified
        var cardBrandLogoHeight: Dp = Dp.Unspecified
        var cardBrandLogoCornerRadius: Dp = Dp.Unspecified
        var cardBrandImageSize: Dp = Dp.Unspecified
        var cardBrandVerticalPadding: Dp = Dp.Unspecified
        var cardNumberHorizontalPadding: Dp = Dp.Unspecified
        var cardBrandAndNumberSpacing: Dp = Dp.Unspecified
        var cardNumberFontSize: TextUnit = TextUnit.Unspecified
    }

    /**
     * As a data class with var properties, equals, hashCode and copy cover every field, so
     * mutating an instance changes its hash while it is stored in a hashed collection.
     */
    data class ButtonStyles(
        var padding: Dp = PxpSpacing.medium,
        var cornerRadius: Dp = PxpBorders.mediumRadius,
        var backgroundColor: Color = PxpThemeColors.primaryColor,
        var selectorCornerRadius: Dp = PxpBorders.mediumRadius,
        var selectorBorderWidth: Dp = 1.dp,
        var selectorIconSize: Dp = 16.dp,
        var selectorHorizontalPadding: Dp = PxpSpacing.medium,
        var selectorVerticalPadding: Dp = PxpSpacing.small,
        var selectorIconSpacing: Dp = PxpSpacing.small,
        var payNowHeight: Dp = 48.dp,
        var payNowWidth: Dp = Dp.Unspecified,
        var paymentBorderWidth: Dp = 1.dp,
        var payNowTextColor: Color = Color(0xFF757575),
        var payNowTopPadding: Dp = PxpSpacing.medium,
        var payNowBottomPadding: Dp = PxpSpacing.medium,
        var payNowStartPadding: Dp = PxpSpacing.medium,
        var payNowEndPadding: Dp = PxpSpacing.medium,
        var submitTextColor: Color = Color.White,
        var lightBackgroundTextColor: Color = Color(0xFF757575),
        var submitBackgroundColor: Color = PxpThemeColors.primaryColor,
        var submitDisabledColor: Color = Color.Gray,
        var submitCornerRadius: Dp = 4.dp,
        var submitHorizontalPadding: Dp = 16.dp,
        var submitVerticalPadding: Dp = 8.dp,
        var submitTextStyle: TextStyle = PxpTextAppearance.primaryButton,
        var buttonHeight: Dp = 36.dp,
        var textEndPadding: Dp = 8.dp,
        var progressIndicatorSize: Dp = 16.dp,
        var progressIndicatorStrokeWidth: Dp = 2.dp,
        var progressTextSpacing: Dp = 8.dp
    )
}
