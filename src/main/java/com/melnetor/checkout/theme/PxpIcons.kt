package com.melnetor.checkout.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Icon specific dimensions
 */
object PxpIcons {
    // Generic icon sizes
    val tiny: Dp = 12.dp
    val small: Dp = 16.dp
    val medium: Dp = 24.dp
    val large: Dp = 32.dp
    val xl: Dp = 40.dp
    val xxl: Dp = 48.dp

    // Specific icon dimensions
    // Hint icon dimensions with defaults
    val hintIconWidth: Dp = 42.dp
    /**
     * 42 × 28 is a 3:2 ratio. hintIcon copies both values when the object initializes, so edit
     * them here.
     */
    val hintIconHeight: Dp = 28.dp

    // Data class for the defaults
    data class HintIconSize(val width: Dp, val height: Dp)

    // Convenient default instance
    val hintIcon = HintIconSize(hintIconWidth, hintIconHeight)
    /**
     * These aliases follow medium, as do the Button and Input icon sizes, so resizing medium
     * changes them all.
     */
    val trailingInputIcon: Dp = medium
    val cardBrandIcon: Dp = xl
    val validationIcon: Dp = medium
    val tooltipIcon: Dp = medium
    val errorIcon: Dp = medium

    // Icon tokens for common icon types
    val buttonIcon: Dp = medium
    val chipIcon: Dp = small
    val menuIcon: Dp = medium
}
