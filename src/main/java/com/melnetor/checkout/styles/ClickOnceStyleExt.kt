/*
 * Builds the style a composable should use. With no style, the fallback is returned as is.
 * Otherwise a fresh default style is created, and each of its colors is overwritten by the
 * provided color unless that color equals Color.Blue, which acts as the not-set marker. Only the
 * provided style's colors are read; nothing else from it is merged.
 */
package com.melnetor.checkout.styles

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Resolves a [ClickOnceStyle] by merging it with the default style.
 * Only colors that differ from [Color.Blue] are used from the provided style.
 */
@Composable
fun ClickOnceStyle.Companion.resolve(
    style: ClickOnceStyle?,
    fallback: ClickOnceStyle = ClickOnceStyle.createDefault()
): ClickOnceStyle {
    // The fallback is used only here. When a style is given, the merge starts from createDefault,
    // not from fallback.
    if (style == null) return fallback
    
    // The overrides below are written into the colors object read from this default, and this same
    // default is what gets returned.
    val defaultStyle = ClickOnceStyle.createDefault()
    val newColors = defaultStyle.colors
    val providedColors = style.colors

    // Example: a provided surfaceColor of Color.Red replaces the default, while a provided
    // Color.Blue keeps the default. So a caller cannot set any of these colors to exactly
    // Color.Blue.
    if (providedColors.surfaceColor != Color.Blue) newColors.surfaceColor = providedColors.surfaceColor
    if (providedColors.onSurfaceColor != Color.Blue) newColors.onSurfaceColor = providedColors.onSurfaceColor
    if (providedColors.primaryColor != Color.Blue) newColors.primaryColor = providedColors.primaryColor
    if (providedColors.backgroundColor != Color.Blue) newColors.backgroundColor = providedColors.backgroundColor
    if (providedColors.outlineColor != Color.Blue) newColors.outlineColor = providedColors.outlineColor
    if (providedColors.borderColor != Color.Blue) newColors.borderColor = providedColors.borderColor
    if (providedColors.errorColor != Color.Blue) newColors.errorColor = providedColors.errorColor
    if (providedColors.textColor != Color.Blue) newColors.textColor = providedColors.textColor
    if (providedColors.focusedBorderColor != Color.Blue) newColors.focusedBorderColor = providedColors.focusedBorderColor
    if (providedColors.cursorColor != Color.Blue) newColors.cursorColor = providedColors.cursorColor
    if (providedColors.iconColor != Color.Blue) newColors.iconColor = providedColors.iconColor
    if (providedColors.cardIconTint != Color.Blue) newColors.cardIconTint = providedColors.cardIconTint
    if (providedColors.onSurfaceVariantColor != Color.Blue) newColors.onSurfaceVariantColor = providedColors.onSurfaceVariantColor
    if (providedColors.primaryContainerColor != Color.Blue) newColors.primaryContainerColor = providedColors.primaryContainerColor
    if (providedColors.clickOnceErrorColor != Color.Blue) newColors.clickOnceErrorColor = providedColors.clickOnceErrorColor
    if (providedColors.dropdownShadowColor != Color.Blue) newColors.dropdownShadowColor = providedColors.dropdownShadowColor
    if (providedColors.onPrimaryColor != Color.Blue) newColors.onPrimaryColor = providedColors.onPrimaryColor
    if (providedColors.disabledColor != Color.Blue) newColors.disabledColor = providedColors.disabledColor
    if (providedColors.onDisabledColor != Color.Blue) newColors.onDisabledColor = providedColors.onDisabledColor

    // The result has the default's non-color settings together with the merged colors.
    return defaultStyle
}
