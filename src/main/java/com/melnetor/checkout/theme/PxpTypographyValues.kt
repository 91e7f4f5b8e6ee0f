/*
 * Builds Compose TextStyle values for checkout text roles: buttons, a payment card face, form
 * fields and general text. Each role is a function that multiplies a fixed base font size and line
 * height by a scale factor and attaches an optional font family. Weight and letter spacing stay
 * fixed at every scale. Nothing is stored, so each call returns a new style and callers can choose
 * scale and family per call.
 */
package com.melnetor.checkout.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Typography values mapping for different UI components and fonts.
 */
object PxpTypographyValues {

    object Button {
        /**
         * scalePercentage is a plain multiplier, and 1f keeps the base sizes. At 1.25f the font
         * size becomes 16 × 1.25 = 20sp and the line height 24 × 1.25 = 30sp, while letter spacing
         * stays 0.5sp because it is never multiplied. No clamp is applied, so 0f yields 0sp for
         * both sizes. A null fontFamily leaves the family unspecified in the TextStyle.
         */
        fun primary(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = (24f * scalePercentage).sp,
                letterSpacing = 0.5.sp,
                fontFamily = fontFamily
            )

        /**
         * Uses the same 16/24sp sizes as primary and differs only in Medium weight and 0.25sp
         * spacing, so both button styles keep equal text and line heights at any scale.
         */
        fun secondary(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (24f * scalePercentage).sp,
                letterSpacing = 0.25.sp,
                fontFamily = fontFamily
            )

        /**
         * A smaller 14/20sp pair; at 0.9f it gives 12.6sp text on an 18sp line.
         */
        fun text(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (20f * scalePercentage).sp,
                letterSpacing = 0.25.sp,
                fontFamily = fontFamily
            )
    }

    /**
     * Of the card-face roles, only cardNumber sets letter spacing; the others leave it
     * unspecified.
     */
    object Card {
        /**
         * Spacing is fixed at 1sp. At 1.5f the text grows to 27sp on a 36sp line while the gaps
         * stay 1sp, so digits sit proportionally closer at large scales.
         */
        fun cardNumber(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (18f * scalePercentage).sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (24f * scalePercentage).sp,
                letterSpacing = 1.sp,
                fontFamily = fontFamily
            )

        /**
         * cardholderName and expiryDate currently build identical styles but are separate
         * functions, so editing one does not change the other.
         */
        fun cardholderName(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (20f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun expiryDate(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (20f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        /**
         * Same 14/20sp size as expiryDate, but Bold.
         */
        fun cvc(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (20f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun bankName(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (24f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        /**
         * The smallest role: 10/14sp at scale 1, and 8sp on an 11.2sp line at 0.8f.
         */
        fun validThru(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (10f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (14f * scalePercentage).sp,
                fontFamily = fontFamily
            )
    }

    object Field {
        fun label(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Medium,
                lineHeight = (20f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun input(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.Normal,
                lineHeight = (24f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        /**
         * Matches input in size, weight and line height, so swapping the hint for typed text keeps
         * the same metrics.
         */
        fun placeholder(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.Normal,
                lineHeight = (24f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        /**
         * Uses the same 12/16sp Normal values as Common.caption.
         */
        fun validationMessage(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (12f * scalePercentage).sp,
                fontWeight = FontWeight.Normal,
                lineHeight = (16f * scalePercentage).sp,
                fontFamily = fontFamily
            )
    }

    /**
     * Generic roles. heading and dialogTitle build the same 20/28sp Bold style, and body matches
     * Field.label's sizes with Normal instead of Medium weight.
     */
    object Common {
        fun heading(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (20f * scalePercentage).sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (28f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        /**
         * Same sizes and weight as Button.primary, but with no letter spacing set.
         */
        fun subheading(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (16f * scalePercentage).sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = (24f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun body(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (14f * scalePercentage).sp,
                fontWeight = FontWeight.Normal,
                lineHeight = (20f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun caption(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (12f * scalePercentage).sp,
                fontWeight = FontWeight.Normal,
                lineHeight = (16f * scalePercentage).sp,
                fontFamily = fontFamily
            )

        fun dialogTitle(scalePercentage: Float = 1f, fontFamily: FontFamily? = null): TextStyle =
            TextStyle(
                fontSize = (20f * scalePercentage).sp,
                fontWeight = FontWeight.Bold,
                lineHeight = (28f * scalePercentage).sp,
                fontFamily = fontFamily
            )
    }
}
