/*
 * Groups the payout amount field's visual settings into three nested holders: colors, text sizes
 * and fonts, and layout sizes taken from shared theme border and spacing values. The holders'
 * fields are mutable vars. The text holder builds Compose TextStyle objects on demand, so a field
 * change shows up only in styles built after it. The companion gives an internal way to build the
 * default instance.
 */
package com.melnetor.checkout.components.payoutamount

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
import com.melnetor.checkout.theme.PxpSpacing

/**
 * Style configuration for the payout amount field.
 */
data class PayoutAmountStyle(
    val colors: ColorStyles = ColorStyles(),
    val textStyles: TextStyles = TextStyles(),
    val layoutStyles: LayoutStyles = LayoutStyles()
) {

    /**
     * Colors are 32-bit ARGB literals with full alpha (the leading FF).
     */
    data class ColorStyles(
        var textColor: Color = Color(0xFF09090C),
        var borderColor: Color = Color(0xFFB9BDC0),
        var labelColor: Color = Color(0xFF09090C),
        var containerColor: Color = Color(0xFFEDEEEF)
    )

    data class TextStyles(
        // Input text styling
        var textFontSize: TextUnit = 16.sp,
        var textFontFamily: FontFamily? = null,
        var textFontWeight: FontWeight? = FontWeight.Normal,
        var textAlign: TextAlign? = TextAlign.End,

        // Label styling
        var labelFontSize: TextUnit = 14.sp,
        var labelFontFamily: FontFamily? = null,
        var labelFontWeight: FontWeight? = FontWeight.Bold
    ) {

        /**
         * Line height is 1.5 times the font size, so the default 16.sp gives 24.sp. A null
         * textAlign falls back to End, the same as its default.
         */
        fun buildTextStyle(): TextStyle = TextStyle(
            fontSize = textFontSize,
            fontWeight = textFontWeight,
            fontFamily = textFontFamily,
            textAlign = textAlign ?: TextAlign.End,
            lineHeight = textFontSize * 1.5f
        )

        /**
         * Line height is 1.43 times the font size, so the default 14.sp gives about 20.sp. No
         * alignment is set here, so TextStyle's own default applies.
         */
        fun buildLabelStyle(): TextStyle = TextStyle(
            fontSize = labelFontSize,
            fontWeight = labelFontWeight,
            fontFamily = labelFontFamily,
            lineHeight = labelFontSize * 1.43f
        )
    }

    /**
     * Shape, border width and padding follow the theme's input values, while elevation and margin
     * start at zero.
     */
    data class LayoutStyles(
        var shape: Shape = RoundedCornerShape(PxpBorders.inputCornerRadius),
        var borderWidth: Dp = PxpBorders.inputBorder,
        var padding: Dp = PxpSpacing.fieldPadding,
        var elevation: Dp = 0.dp,
        var margin: Dp = 0.dp
    )

    /**
     * createDefault passes the same color values as the ColorStyles defaults, and default text and
     * layout holders.
     */
    companion object {

        /**
         * Creates a new default style configuration.
         */
        internal fun createDefault(): PayoutAmountStyle = PayoutAmountStyle(
            colors = ColorStyles(
                textColor = Color(0xFF09090C),
                borderColor = Color(0xFFB9BDC0),
                labelColor = Color(0xFF09090C),
                containerColor = Color(0xFFEDEEEF)
            ),
            textStyles = TextStyles(),
            layoutStyles = LayoutStyles()
        )
    }
}
