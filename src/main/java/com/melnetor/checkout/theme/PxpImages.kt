package com.melnetor.checkout.theme

import androidx.compose.ui.unit.dp

/**
 * Image-related constants for PXP Checkout
 */
object PxpImages {
    // Logo sizes
    val logoMaxWidth = 120.dp
    
    // Card image aspect ratio (width:height = 1.586:1)
    val cardAspectRatio get() = 1.586f
    
    // Image background opacity
    val defaultImageAlpha = 1.0f
    /**
     * Alpha runs from 0 (invisible) to 1 (opaque), so 0.15 draws at 15% opacity.
     */
    val watermarkImageAlpha = 0.15f
    val backgroundImageAlpha = 0.8f
}
