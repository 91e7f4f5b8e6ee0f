/*
 * Wraps content in a MaterialTheme whose color scheme is either the system dynamic scheme (Android
 * 12 and later) or one of two fixed schemes, and whose typography is built by createPxpTypography
 * from the font manager read through LocalComponentViewContext. The resolveScopedTextStyle
 * functions apply that font manager's scale and default font family to single TextStyles that sit
 * outside the Typography, handing the work to ThemeTextResolver. The call forms chain inward: the
 * base-plus-family call goes to the infix extension, then to the no-argument extension, then to
 * the plain function that takes explicit scale and family. The composable forms read a composition
 * local, so they can only run during composition.
 */
package com.melnetor.checkout.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

// Color schemes using PxpColors
private val lightColorScheme = lightColorScheme(
    primary = PxpColors.primaryLight,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD6E3FF),
    onPrimaryContainer = Color(0xFF001C3B),
    secondary = PxpColors.secondaryLight,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFC1F4E3),
    onSecondaryContainer = Color(0xFF00201A),
    tertiary = Color(0xFF6B5778),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF2DAFF),
    onTertiaryContainer = Color(0xFF251431),
    background = Color(0xFFFAFCFF),
    onBackground = Color(0xFF1A1C1E),
    surface = Color(0xFFFDFCFF),
    onSurface = Color(0xFF1A1C1E),
    surfaceVariant = Color(0xFFE7E0EC),
    onSurfaceVariant = Color(0xFF49454F),
    error = PxpColors.errorLight,
    onError = Color.White,
    errorContainer = Color(0xFFF9DEDC),
    onErrorContainer = Color(0xFF410E0B),
    outline = Color(0xFF79747E),
    outlineVariant = Color(0xFFCAC4D0),
)

/**
 * Each container and on-container pair here swaps the light scheme's pair: light primaryContainer
 * 0xFFD6E3FF is dark onPrimaryContainer. The secondary, tertiary and error pairs follow the same
 * pattern.
 */
private val darkColorScheme = darkColorScheme(
    primary = PxpColors.primaryDark,
    onPrimary = Color(0xFF002F66),
    primaryContainer = Color(0xFF00448F),
    onPrimaryContainer = Color(0xFFD6E3FF),
    secondary = PxpColors.secondaryDark,
    onSecondary = Color(0xFF003830),
    secondaryContainer = Color(0xFF005047),
    onSecondaryContainer = Color(0xFFC1F4E3),
    tertiary = Color(0xFFD8BEE4),
    onTertiary = Color(0xFF3B2948),
    tertiaryContainer = Color(0xFF523F5F),
    onTertiaryContainer = Color(0xFFF2DAFF),
    background = Color(0xFF1A1C1E),
    onBackground = Color(0xFFE2E2E5),
    surface = Color(0xFF121212),
    onSurface = Color(0xFFE2E2E5),
    surfaceVariant = Color(0xFF49454F),
    onSurfaceVariant = Color(0xFFCAC4D0),
    error = PxpColors.errorDark,
    onError = Color(0xFF601410),
    errorContainer = Color(0xFF8C1D18),
    onErrorContainer = Color(0xFFF9DEDC),
    outline = Color(0xFF948F99),
    outlineVariant = Color(0xFF49454F),
)

@Composable
fun PxpTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The same font manager is read by the resolveScopedTextStyle extension, so themed typography
    // and individually resolved styles get the same scale and family under one provider.
    val fontManager = LocalComponentViewContext.current.fontManager
    val typography = createPxpTypography(
        scalePercentage = fontManager.scalePercentage,
        defaultFontFamily = fontManager.getFontFamily(),
    )

    val colorScheme = when {
        // Dynamic color schemes need API 31 (S). On older devices, or when dynamicColor is false,
        // control falls through to the fixed schemes. Because dynamicColor defaults to true, the
        // fixed schemes show on API 31+ only when a caller passes false.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            // darkTheme still chooses between dark and light here, so a caller forcing darkTheme =
            // true on API 31+ gets the dynamic dark scheme rather than darkColorScheme.
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content,
    )
}

/**
 * Resolves [base] against the given font scale and default font family
 * via [ThemeTextResolver].
 */
fun resolveScopedTextStyle(
    base: TextStyle,
    scalePercentage: Float,
    defaultFontFamily: FontFamily,
): TextStyle = ThemeTextResolver.resolve(base, scalePercentage, defaultFontFamily)

/**
 * Apply a [TextStyle] scoped by the [ComponentViewContext]'s font scale
 * + default font, using [ThemeTextResolver].
 */
@Composable
@ReadOnlyComposable
fun TextStyle.resolveScopedTextStyle(): TextStyle {
    // Reads the same composition local as PxpTheme, which keeps standalone styles consistent with
    // the theme's scale and default family.
    val handle = LocalComponentViewContext.current.fontManager
    return resolveScopedTextStyle(
        base = this,
        scalePercentage = handle.scalePercentage,
        defaultFontFamily = handle.getFontFamily(),
    )
}

/**
 * [resolveScopedTextStyle] variant that applies [family], when given,
 * before scaling.
 */
@Composable
@ReadOnlyComposable
infix fun TextStyle.resolveScopedTextStyle(family: FontFamily?): TextStyle =
    if (family == null) resolveScopedTextStyle() else copy(fontFamily = family).resolveScopedTextStyle()

/**
 * Call form of [resolveScopedTextStyle] for a [base] style, applying [family] when given.
 */
@Composable
@ReadOnlyComposable
fun resolveScopedTextStyle(base: TextStyle, family: FontFamily? = null): TextStyle =
    base resolveScopedTextStyle family
