package com.melnetor.checkout.theme

import androidx.compose.ui.graphics.Color

/**
 * Singleton object containing all color values for card components
 * This provides a centralized location for all color definitions
 */
object CardColors {
    // Card number color
    val cardNumberColor = Color.White
    val textColor = Color.White
    
    // Card elements
    val chipColor = Color(0xFFD4AF37)
    /**
     * The magnetic stripe is black at 0.8 alpha, so the card gradient shows through slightly.
     */
    val magneticStripeColor = Color.Black.copy(alpha = 0.8f)
    val cvcLabelBoxBgColor = Color.White
    val cvcValueBoxBgColor = Color.White
    val cvcLabelTextColor = Color.Black
    val cvcValueTextColor = Color.Black
    
    // Card gradients
    val frontGradient = listOf(Color(0xFF363636), Color(0xFF1F1F1F))
    /**
     * The back gradient uses two stops, each darker than the matching front stop.
     */
    val backGradient = listOf(
        Color(0xFF2D2D2D),
        Color(0xFF1A1A1A)
    )
    
    // Card elements specific to back view
    val signatureStripGradient = listOf(
        Color.LightGray,
        Color.White,
        Color.LightGray
    )
    
    // Default card background colors
    val defaultBackgroundColor = Color(0xFF263238)
    val defaultFrontGradientColors = listOf(Color(0xFF263238), Color(0xFF455A64))
    val defaultBackGradientColors = listOf(Color(0xFF000000), Color(0xFF212121))
    
    // Animation/interaction colors
    val highlightColor = Color(0xFFCAFF0A)
    val overlayColor = Color.White
    /**
     * This alpha is not baked into overlayColor, so callers must apply it themselves.
     */
    val overlayAlpha = 0.1f
    val shadowColor = Color.Black.copy(alpha = 0.3f)
}
