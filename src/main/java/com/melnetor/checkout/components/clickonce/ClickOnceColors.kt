/*
 * Default color palette for the click-once UI, kept as mutable properties so individual colors can
 * be changed after construction.
 */
package com.melnetor.checkout.components.clickonce

import androidx.compose.ui.graphics.Color
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * The primary color comes from the shared theme colors, and every other default is a fixed ARGB
 * literal.
 */
internal data class ClickOnceColors(
    var primaryColor: Color = PxpThemeColors.primaryColor,
    var primaryContainerColor: Color = Color(0xFFEEEEFF),
    var errorColor: Color = Color(0xFFD32F2F),
    var surfaceColor: Color = Color.White,
    var outlineColor: Color = Color(0xFFD9DCDE),
    var onSurfaceColor: Color = Color(0xFF09090C),
    var onSurfaceVariantColor: Color = Color(0xFF757D82),
    var logoBackground: Color = Color(0xFFEEEEEE)
)
