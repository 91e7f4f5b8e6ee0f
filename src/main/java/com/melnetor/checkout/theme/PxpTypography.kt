/*
 * Builds the Material 3 Typography used by PxpTheme. All fifteen styles share defaultFontFamily.
 * Each style's font size and line height are a base sp value multiplied by scalePercentage, while
 * letter spacing stays fixed. Because size and line height in a style are multiplied by the same
 * factor, their ratio is the same at every scale, and a scale of 1.0 reproduces the base values
 * exactly.
 */
package com.melnetor.checkout.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Material Design 3 Typography
/**
 * Builds the typography with every font size and line height multiplied by
 * [scalePercentage], all styles using [defaultFontFamily].
 */
internal fun createPxpTypography(
    scalePercentage: Float,
    defaultFontFamily: FontFamily,
): Typography {
    // Only three weights appear. Normal is used for display and body styles, SemiBold for the
    // headlines and the two larger titles, and Medium for titleSmall and every label style.
    val normal = FontWeight.Normal
    val semiBold = FontWeight.SemiBold
    val medium = FontWeight.Medium

    // The multiplication happens on the Float before converting to sp. For example, at scale 1.25
    // bodyMedium becomes 14 × 1.25 = 17.5sp on a 20 × 1.25 = 25sp line height. letterSpacing is
    // never multiplied, so at scale 1.5 labelSmall grows to 16.5sp on a 24sp line height but keeps
    // its 0.5sp tracking, which makes it tighter relative to the glyphs than at scale 1.0.
    return Typography(
        // Display
        displayLarge = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 57f.times(scalePercentage).sp,
            lineHeight = 64f.times(scalePercentage).sp,
            letterSpacing = (-0.25).sp,
        ),
        displayMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 45f.times(scalePercentage).sp,
            lineHeight = 52f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        displaySmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 36f.times(scalePercentage).sp,
            lineHeight = 44f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        // Headlines
        headlineLarge = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = semiBold,
            fontSize = 32f.times(scalePercentage).sp,
            lineHeight = 40f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        headlineMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = semiBold,
            fontSize = 28f.times(scalePercentage).sp,
            lineHeight = 36f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        headlineSmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = semiBold,
            fontSize = 24f.times(scalePercentage).sp,
            lineHeight = 32f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        // Titles
        titleLarge = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = semiBold,
            fontSize = 22f.times(scalePercentage).sp,
            lineHeight = 28f.times(scalePercentage).sp,
            letterSpacing = 0.sp,
        ),
        titleMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = semiBold,
            fontSize = 16f.times(scalePercentage).sp,
            lineHeight = 24f.times(scalePercentage).sp,
            letterSpacing = 0.15.sp,
        ),
        titleSmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = medium,
            fontSize = 14f.times(scalePercentage).sp,
            lineHeight = 20f.times(scalePercentage).sp,
            letterSpacing = 0.1.sp,
        ),
        // Body
        bodyLarge = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 16f.times(scalePercentage).sp,
            lineHeight = 24f.times(scalePercentage).sp,
            letterSpacing = 0.15.sp,
        ),
        bodyMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 14f.times(scalePercentage).sp,
            lineHeight = 20f.times(scalePercentage).sp,
            letterSpacing = 0.25.sp,
        ),
        bodySmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = normal,
            fontSize = 12f.times(scalePercentage).sp,
            lineHeight = 16f.times(scalePercentage).sp,
            letterSpacing = 0.4.sp,
        ),
        // Labels
        labelLarge = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = medium,
            fontSize = 14f.times(scalePercentage).sp,
            lineHeight = 20f.times(scalePercentage).sp,
            letterSpacing = 0.1.sp,
        ),
        labelMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = medium,
            fontSize = 12f.times(scalePercentage).sp,
            lineHeight = 16f.times(scalePercentage).sp,
            letterSpacing = 0.5.sp,
        ),
        labelSmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = medium,
            fontSize = 11f.times(scalePercentage).sp,
            lineHeight = 16f.times(scalePercentage).sp,
            letterSpacing = 0.5.sp,
        ),
    )
}
