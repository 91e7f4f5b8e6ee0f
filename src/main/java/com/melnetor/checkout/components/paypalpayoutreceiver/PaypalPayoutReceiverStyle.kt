package com.melnetor.checkout.components.paypalpayoutreceiver

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpIcons
import com.melnetor.checkout.theme.PxpSpacing

/**
 * Data class containing all styling properties for the PayPal Payout Receiver component.
 *
 * This class is used to customize the appearance of PayPal payout receiver input fields,
 * including colors, text styles, layout properties, and icon styles.
 *
 * @property colors Color styling configuration for the component
 * @property textStyles Text styling configuration for labels and input text
 * @property layoutStyles Layout and spacing configuration
 * @property iconStyles Icon styling configuration
 */
data class PaypalPayoutReceiverStyle(
    val colors: ColorStyles = ColorStyles(),
    val textStyles: TextStyles = TextStyles(),
    val layoutStyles: LayoutStyles = LayoutStyles(),
    val iconStyles: IconStyles = IconStyles()
) {
    /**
     * Companion object containing convenience methods for creating PayPal payout receiver styles.
     */
    companion object {
        /**
         * Creates a PaypalPayoutReceiverStyle with default styling values.
         *
         * @return A PaypalPayoutReceiverStyle instance with default configuration
         */
        fun createDefault(): PaypalPayoutReceiverStyle = PaypalPayoutReceiverStyle(
            ColorStyles(
                Color(0xFF09090C),
                Color(0xFFB9BDC0),
                Color(0xFF09090C),
                Color(0xFFEDEEEF)
            ),
            TextStyles(),
            LayoutStyles(),
            IconStyles()
        )
    }

    /**
     * Color styling configuration for PayPal payout receiver input field.
     */
    data class ColorStyles(
        var textColor: Color = Color(0xFF09090C),
        var borderColor: Color = Color(0xFFB9BDC0),
        var labelColor: Color = Color(0xFF09090C),
        var containerColor: Color = Color(0xFFEDEEEF)
    )

    /**
     * Text styling configuration for PayPal payout receiver input field.
     */
    data class TextStyles(
        var textFontSize: TextUnit = 16.sp,
        var textFontFamily: FontFamily? = null,
        var textFontWeight: FontWeight? = FontWeight.Normal,
        var textAlign: TextAlign? = null,
        var labelFontSize: TextUnit = 14.sp,
        var labelFontFamily: FontFamily? = null,
        var labelFontWeight: FontWeight? = FontWeight.Bold
    ) {
        /**
         * Builds a TextStyle for the text field using the configured properties
         */
        fun buildTextStyle(): TextStyle = TextStyle(
            fontSize = textFontSize,
            fontWeight = textFontWeight,
            fontFamily = textFontFamily,
            textAlign = textAlign ?: TextAlign.Start,
            lineHeight = (textFontSize * 1.5f)
        )

        /**
         * Builds a TextStyle for the label using the configured properties
         */
        fun buildLabelStyle(): TextStyle = TextStyle(
            fontSize = labelFontSize,
            fontWeight = labelFontWeight,
            fontFamily = labelFontFamily,
            lineHeight = (labelFontSize * 1.43f)
        )
    }

    /**
     * Layout styling configuration for PayPal payout receiver input field.
     */
    data class LayoutStyles(
        var shape: Shape = RoundedCornerShape(PxpBorders.inputCornerRadius),
        var borderWidth: Dp = PxpBorders.inputBorder,
        var padding: Dp = PxpSpacing.fieldPadding,
        var elevation: Dp = 0.dp,
        var margin: Dp = 0.dp
    )

    /**
     * Icon styling configuration for PayPal payout receiver input field.
     */
    data class IconStyles(
        var visibilityIconSize: Dp = PxpIcons.medium
    )
}
