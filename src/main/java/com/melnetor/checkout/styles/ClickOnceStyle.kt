package com.melnetor.checkout.styles

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpAlpha
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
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
            // restyles them together. focusColor, cardIconTint and primaryContainerColor keep
            // their Color.Blue defaults, so theme them separately if they should follow the brand.
            colors.apply {
                primaryColor = PxpThemeColors.primaryColor
                focusedBorderColor = PxpThemeColors.primaryColor
                cursorColor = PxpThemeColors.primaryColor
                iconColor = PxpThemeColors.primaryColor
            }
        }

    }

    /**
     * As a data class, equality and hashCode cover every property. Because the properties are
     * vars, changing one after the object is placed in a hashed collection changes its hash.
     */
    data class ButtonStyles(
        var padding: Dp = PxpSpacing.medium,
        var cornerRadius: Dp = PxpBorders.mediumRadius,
        var backgroundColor: Color = PxpThemeColors.primaryColor,

        // Payment selector specific styles
        var selectorCornerRadius: Dp = PxpBorders.mediumRadius,
        var selectorBorderWidth: Dp = 1.dp,
        var selectorIconSize: Dp = 16.dp,
        var selectorHorizontalPadding: Dp = PxpSpacing.medium,
        var selectorVerticalPadding: Dp = PxpSpacing.small,
        var selectorIconSpacing: Dp = PxpSpacing.small,

        // PayNow button specific styles
        var payNowHeight: Dp = 48.dp,
        var payNowWidth: Dp = Dp.Unspecified,
        var paymentBorderWidth: Dp = 1.dp,
        var payNowTextColor: Color = Color(0xFF757575),
        var payNowTopPadding: Dp = PxpSpacing.medium,
        var payNowBottomPadding: Dp = PxpSpacing.medium,
        var payNowStartPadding: Dp = PxpSpacing.medium,
        var payNowEndPadding: Dp = PxpSpacing.medium,

        // Submit button specific styles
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

    /**
     * Card dimensions, colors and shape used by the card selection UI. shape is built from
     * PxpBorders.cardCornerRadius, not from cornerRadius, so setting cornerRadius alone leaves
     * shape unchanged.
     */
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

    /**
     * Color styling of the ClickOnce component, defaulting to base PXP theme colors
     *
     * @property surfaceColor Card and container background color
     * @property onSurfaceColor Text color on surface backgrounds
     * @property primaryColor Main brand color for interactive elements
     * @property backgroundColor App background color
     * @property outlineColor Input field borders (unfocused state)
     * @property borderColor Input field borders (alternative)
     * @property errorColor Error text and border color
     * @property textColor Input text color
     * @property focusedBorderColor Input borders when focused
     * @property cursorColor Text cursor color in inputs
     * @property iconColor Icon tint color (card type, scanner, etc.)
     * @property hintColor Placeholder text color
     * @property cardIconTint Credit card type icon tint color
     * @property onSurfaceVariantColor Alternative surface text color for secondary content
     * @property primaryContainerColor Background color for primary action containers
     * @property clickOnceErrorColor Error color for ClickOnce-specific error states
     * @property dropdownShadowColor Shadow color for dropdown menu elevation
     * @property onPrimaryColor Text color on primary colored backgrounds
     * @property outlineVariantColor Subtle outline color for secondary borders
     * @property disabledColor Color for disabled state elements and text
     * @property onDisabledColor Text color on disabled backgrounds
     * @property cardTextColor Text color for credit card number display
     * @property validThruTextColor Text color for "VALID THRU" text on card
     * @property expiryDateTextColor Text color for expiry date display
     * @property cardSelectorIconColor Color for card selector dropdown icon
     * @property textMediumGrey Medium grey color for secondary text elements
     */
    data class ColorStyles(
        var surfaceColor: Color = PxpThemeColors.surfaceColor,
        var onSurfaceColor: Color = PxpThemeColors.onSurfaceColor,
        var primaryColor: Color = Color.Blue,
        var backgroundColor: Color = PxpThemeColors.backgroundColor,
        var outlineColor: Color = PxpThemeColors.outlineColor,
        var borderColor: Color = PxpThemeColors.outlineColor,
        var errorColor: Color = PxpThemeColors.error,
        var textColor: Color = PxpThemeColors.onSurfaceColor,
        var focusedBorderColor: Color = Color.Blue,
        var focusColor: Color = Color.Blue,
        var cursorColor: Color = Color.Blue,
        var iconColor: Color = Color.Blue,
        var hintColor: Color = PxpThemeColors.onSurfaceColor.copy(alpha = PxpAlpha.hint),
        var cardIconTint: Color = Color.Blue, // Credit card type icon tint
        var onSurfaceVariantColor: Color =
            PxpThemeColors.onSurfaceColor.copy(alpha = 0.6f), // Alternative surface text
        var primaryContainerColor: Color = Color.Blue.copy(alpha = 0.1f), // Primary container color
        var clickOnceErrorColor: Color =
            PxpThemeColors.error, // Explicit error color for ClickOnce components
        var dropdownShadowColor: Color = PxpThemeColors.shadowColor, // Shadow color for dropdown
        var onPrimaryColor: Color =
            Color.White, // Text color on primary colored backgrounds
        var outlineVariantColor: Color =
            PxpThemeColors.outlineVariantColor, // Subtle outline for secondary elements
        var disabledColor: Color =
            Color.Gray.copy(alpha = 0.5f), // Color for disabled state elements and text
        var onDisabledColor: Color =
            Color.Gray, // Text color on disabled backgrounds/elements
        var cardTextColor: Color =
            Color(0xFF000000), // Text color for credit card number display
        var validThruTextColor: Color =
            Color(0xFF757D82), // Text color for "VALID THRU" text on card
        var expiryDateTextColor: Color =
            Color(0xFF09090C), // Text color for expiry date display
        var cardSelectorIconColor: Color =
            Color(0xFF09090C), // Color for card selector dropdown icon
        var textMediumGrey: Color =
            Color(0xFFB9BDC0), // Medium grey color for secondary text
    )

    /**
     * These are data classes with var properties, so equals and hashCode follow the current values
     * and change after mutation. iconSize and mediumIconSize both default to 24.dp but are
     * separate fields; changing one leaves the other unchanged.
     */
    data class DimensionStyles(
        var shape: Shape = RoundedCornerShape(PxpBorders.mediumRadius),
        var borderWidth: Dp = PxpBorders.thin,
        var cornerRadius: Dp = PxpBorders.mediumRadius,
        var elevation: Dp = PxpElevation.cardElevation,

        var iconSize: Dp = 24.dp,
        var smallIconSize: Dp = 16.dp,
        var mediumIconSize: Dp = 24.dp,
        var largeIconSize: Dp = 32.dp,
        var padding: Dp = PxpSpacing.medium
    )

    // Text styles and font sizes, with their default values.
    data class TextStyles(
        var labelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var hintStyle: TextStyle = PxpTextAppearance.fieldPlaceholder,
        var headerStyle: TextStyle = PxpTextAppearance.heading,
        var textStyle: TextStyle = PxpTextAppearance.fieldInput,
        var errorStyle: TextStyle = PxpTextAppearance.validationMessage,
        var placeholderStyle: TextStyle = PxpTextAppearance.fieldPlaceholder,
        var buttonTextStyle: TextStyle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End
        ),
        var selectCardTextStyle: TextStyle = PxpTextAppearance.fieldInput,
        var integratedCardNumberStyle: TextStyle = PxpTextAppearance.cardNumber,
        var cvcLabelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var errorTextStyle: TextStyle = PxpTextAppearance.validationMessage,
        var validThruLabelStyle: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal),
        var errorIconTextStyle: TextStyle = PxpTextAppearance.validationMessage,
        var expiryDateStyle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium),
        var cardNumberStyle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium),
        var headerSmallFontSize: TextUnit = 14.sp,
        var headerNormalFontSize: TextUnit = 16.sp,
        var loadingTextStyle: TextStyle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End
        )
    )

    // Header Styles
    data class HeaderStyles(
        var padding: androidx.compose.ui.unit.Dp = PxpSpacing.medium,
        var textColor: Color = PxpThemeColors.onSurfaceColor,
        var backgroundColor: Color = PxpThemeColors.surfaceColor,
        var elevation: androidx.compose.ui.unit.Dp = PxpElevation.none,
        var iconSize: androidx.compose.ui.unit.Dp = 24.dp,
        var shape: Shape = RoundedCornerShape(PxpBorders.mediumRadius),
        var bottomPadding: androidx.compose.ui.unit.Dp = PxpSpacing.medium
    )

    // Layout Styles
    data class LayoutStyles(
        var bottomPadding: androidx.compose.ui.unit.Dp = PxpSpacing.medium,
        var sectionSpacing: androidx.compose.ui.unit.Dp = PxpSpacing.medium,
        var cardHolderCornerRadius: androidx.compose.ui.unit.Dp = PxpBorders.mediumRadius,
        var cardHolderPadding: androidx.compose.ui.unit.Dp = PxpSpacing.medium
    )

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
