package com.melnetor.checkout.theme

import androidx.compose.ui.graphics.Color

/**
 * Design tokens for PXP theme.
 * Provides consistent color values.
 */
object PxpColors {
    // Primary colors
    val primaryLight = Color(0xFF292CF5)
    /**
     * The leading FF is the alpha byte, so every token is fully opaque. Each dark variant is a
     * lighter tint of its light counterpart.
     */
    val primaryDark = Color(0xFF4D9EFF)

    // Secondary colors
    val secondaryLight = Color(0xFF26BE9A)
    val secondaryDark = Color(0xFF52E8C3)

    // Error colors
    val errorLight = Color(0xFFB3261E)
    val errorDark = Color(0xFFF2B8B5)

    // Success colors
    val successLight = Color(0xFF25A18E)
    val successDark = Color(0xFF7DDFD3)

    // Warning colors
    val warningLight = Color(0xFFF4AA33)
    val warningDark = Color(0xFFFFB945)

    // Card brand colors
    val visaBlue = Color(0xFF1A1F71)
    /**
     * Brand colors have no light or dark pair and are the same in both themes.
     */
    val mastercardOrange = Color(0xFFFF5F00)
    val amexBlue = Color(0xFF006FCF)
    val discoverOrange = Color(0xFFF47216)
    val dinersBlue = Color(0xFF0079BE)
    val jcbBlue = Color(0xFF0F4C81)
    val unionpayRed = Color(0xFFD10429)
    val maestroBlue = Color(0xFF0099DF)
}
