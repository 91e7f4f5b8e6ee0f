package com.melnetor.checkout.styles

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpAnimations
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpIcons
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Main CardOnFileStyle class: the look of the saved card list, its notifications and its delete
 * dialog.
 *
 * Dimension and spacing values are unscaled; the card on file view multiplies them by the current
 * scale percentage. copy() is shallow, so a copy shares the nested style groups it did not replace.
 */
data class CardOnFileStyle(
    var colorStyles: ColorStyles = ColorStyles(),
    var textStyles: TextStyles = TextStyles(),
    var dimensionStyles: DimensionStyles = DimensionStyles(),
    var spacingStyles: SpacingStyles = SpacingStyles(),
    var shapeStyles: ShapeStyles = ShapeStyles(),
    var notificationStyles: NotificationStyles = NotificationStyles()
) {
    /**
     * Colors of the saved card items. [cardNumberColor] is the default of [textColor] (card label
     * and expiry date), and [bottomBarBackgroundColor] the default of [dividerColor] (the bar between
     * the card header and its CVC or expiry section), so setting either one restyles those parts.
     */
    data class ColorStyles(
        var cardNumberColor: Color = PxpThemeColors.onSurfaceColor,
        var bottomBarBackgroundColor: Color = PxpThemeColors.outlineVariantColor,
        var backgroundColor: Color = PxpThemeColors.surfaceColor,
        var selectedBackgroundColor: Color = PxpThemeColors.surfaceColor,
        var expiredBackgroundColor: Color = PxpThemeColors.lightErrorBackground,
        var textColor: Color = cardNumberColor,
        var textHintColor: Color = PxpThemeColors.onSurfaceVariantColor,
        var expiredTextColor: Color = PxpThemeColors.error,
        var borderColor: Color = PxpThemeColors.outlineColor,
        var selectedBorderColor: Color = PxpThemeColors.primaryColor,
        var dividerColor: Color = bottomBarBackgroundColor,
        var cvcTextColor: Color = cardNumberColor,
        var detailLabelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var cvsFieldTextStyle: TextStyle = PxpTextAppearance.fieldInput
    )

    /**
     * Text styles of the saved card items. [cardNumber], [expiryDate] and [detailLabel] are the
     * defaults of [cardNumberStyle], [expiryDateStyle] and [labelStyle] (the valid thru / expired
     * label), which the views read.
     */
    data class TextStyles(
        var cardNumber: TextStyle = PxpTextAppearance.cardNumber,
        var expiryDate: TextStyle = PxpTextAppearance.body,
        var detailLabel: TextStyle = PxpTextAppearance.fieldLabel,
        var expiryTextField: TextStyle = PxpTextAppearance.fieldInput,
        var cvcTextField: TextStyle = PxpTextAppearance.fieldInput,
        var cardNumberStyle: TextStyle = cardNumber,
        var expiryDateStyle: TextStyle = expiryDate,
        var labelStyle: TextStyle = detailLabel
    )

    /**
     * Sizes, border widths and elevations. Two 24dp action icons with 8dp medium spacing take 56dp.
     */
    data class DimensionStyles(
        var brandLogoSize: Dp = PxpIcons.cardBrandIcon,
        var actionIconSize: Dp = PxpIcons.medium,
        var actionIconContentSize: Dp = PxpIcons.small,
        var notificationIconSize: Dp = PxpIcons.medium,
        var borderWidth: Dp = PxpBorders.thin,
        var selectedCardElevation: Dp = PxpElevation.low,
        var defaultCardElevation: Dp = PxpElevation.none,
        var cardImageWidth: Dp = 40.dp,
        var cardImageHeight: Dp = 24.dp,
        var separatorWidth: Dp = PxpBorders.thin,
        var contentSizeAnimationSpec: FiniteAnimationSpec<IntSize> = tween(durationMillis = PxpAnimations.medium)
    )

    data class SpacingStyles(
        var contentPadding: Dp = PxpSpacing.small,
        var smallSpacing: Dp = PxpSpacing.xxs,
        var mediumSpacing: Dp = PxpSpacing.xs,
        var largeSpacing: Dp = PxpSpacing.small,
        var cardPadding: Dp = PxpSpacing.cardPadding,
        var elementSpacing: Dp = PxpSpacing.betweenGroupedElements
    )

    data class ShapeStyles(
        var cardItemShape: Shape = PxpBorders.cardShape
    )

    /**
     * Background, border, padding and sizes of the success and error notifications; their icons and
     * text colors come from NotificationConfig.
     */
    data class NotificationStyles(
        var notificationTextStyle: TextStyle = PxpTextAppearance.body,
        var successBackgroundColor: Color = Color(0xFFE8F5E9),
        var successBorderColor: Color = PxpThemeColors.success,
        var errorBackgroundColor: Color = Color(0xFFFDEDED),
        var errorBorderColor: Color = PxpThemeColors.error,
        var notificationPadding: Dp = PxpSpacing.small,
        var notificationIconSize: Dp = PxpIcons.medium,
        var notificationTextIconSpacing: Dp = PxpSpacing.xs
    )

    /**
     * Delete confirmation dialog: the warning message box background, the warning color (icon,
     * message and confirm button), the cancel button border and the text style of the message and
     * both buttons.
     */
    data class DialogStyles(
        var bodyStyle: TextStyle = PxpTextAppearance.body,
        var backgroundColor: Color = PxpThemeColors.lightErrorBackground,
        var warningColor: Color = PxpThemeColors.error,
        var buttonBorderColor: Color = PxpThemeColors.outlineColor
    )

    companion object {
        /**
         * Each call builds fresh nested style objects, so mutating one default leaves others
         * unchanged.
         */
        fun createDefault(): CardOnFileStyle = CardOnFileStyle()
    }
}
