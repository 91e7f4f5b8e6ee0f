/*
 * Collects the checkout's Compose colors as one object, so screens can use semantic names instead
 * of raw hex values. Only primary and primaryDark come from PxpColors; every other entry is a
 * fixed literal.
 */
package com.melnetor.checkout.theme

import androidx.compose.ui.graphics.Color

/**
 * Additional convenience color values, with the primary colors taken from PxpColors
 */
object PxpThemeColors {
    // Basic semantic colors
    val primary: Color = PxpColors.primaryLight
    /**
     * Same value as primary, kept under a second name; both are read from PxpColors once, when
     * this object is first used.
     */
    val primaryColor: Color = primary
    val primaryDark: Color = PxpColors.primaryDark
    val error: Color = Color(0xFFB00020)
    
    // Status colors
    val success: Color = Color(0xFF4CAF50)
    val warning: Color = Color(0xFFFFC107)
    val info: Color = Color(0xFF2196F3)
    
    // Container colors
    val errorContainerColor: Color = Color(0xFFFCEBEA)
    /**
     * These container tints are literals, so changing PxpColors leaves them as they are.
     */
    val successContainer: Color = Color(0xFFDCF9EA)
    val lightErrorBackground: Color = Color(0xFFFFF1F0)
    val primaryContainerColor: Color = Color(0xFFE6F4FF)
    
    // Surface colors
    val onErrorColor: Color = Color.White
    val onSurfaceVariantColor: Color = Color(0xFF757575)
    val inverseSurfaceColor: Color = Color(0xFF303030)
    val inverseOnSurfaceColor: Color = Color.White
    val surfaceColor: Color = Color.White
    
    // Additional UI colors
    val shadowColor: Color = Color(0x26000000)
    /**
     * Literals are 0xAARRGGBB, with the leading byte as alpha.
     */
    val outlineVariantColor: Color = Color(0xFFE0E0E0)

    // Base colors
    val backgroundColor: Color = Color(0xFFF5F5F5)
    val onSurfaceColor: Color = Color(0xFF000000)
    val outlineColor: Color = Color(0xFFDDDDDD)
    val mediumGreyColor: Color = Color(0xFFB9BDC0)
    
    // Misc
    val disabledOverlay: Color = Color(0x66CCCCCC)
}
