package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpAlpha
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * ClickOnce styling system built on the base PXP resources.
 *
 * Holds the colors, text styles, dimensions and component-specific styling of the
 * ClickOnce component, using the base PXP theme values (PxpThemeColors, PxpBorders,
 * PxpSpacing, etc.) as defaults.
 */
class ClickOnceStyle {

    /**
     * Each call builds and configures a new ClickOnceStyle, so callers can change the result
     * without affecting later defaults.
     */
    companion object {
        /**
         * Factory method to create a default ClickOnceStyle that uses the PXP primary color
         * for interactive elements
         */
        fun createDefault(): ClickOnceStyle = ClickOnceStyle().apply {
            dimensions.apply {
                // shape and cornerRadius are independent fields. Setting cornerRadius later does
                // not rebuild this shape, so change both together to keep them consistent.
                shape = RoundedCornerShape(PxpBorders.mediumRadius)
            }
            // Only these four colors switch to the theme primary. focusColor, cardIconTint and
            // primaryContainerColor keep their Color.Blue defaults, so theme them separately if
            // they should follow the brand.
            colors.apply {
                // A bare ClickOnceStyle() keeps the Color.Blue constructor default here. Only this
                // factory swaps in the theme primary.
                primaryColor = PxpThemeColors.primaryColor
                focusedBorderColor = PxpThemeColors.primaryColor
                cursorColor = PxpThemeColors.primaryColor
                // Icons that take their tint from cardIconTint still show the Color.Blue default
                // after this assignment.
                iconColor = PxpThemeColors.primaryColor
            }
        }
    }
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


}
