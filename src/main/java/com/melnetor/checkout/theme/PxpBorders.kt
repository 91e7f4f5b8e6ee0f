package com.melnetor.checkout.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Design tokens for PXP theme.
 * Provides consistent border width (stroke) and corner radius values.
 */
object PxpBorders {
    // --- Border Widths ---
    val noBorder: Dp = 0.dp
    val hairline: Dp = 0.5.dp
    val thin: Dp = 1.dp
    val medium: Dp = 2.dp
    val thick: Dp = 3.dp

    // --- Border Usage ---
    val inputBorder: Dp = thin
    val cardBorder: Dp = thin
    val buttonBorder: Dp = noBorder
    val selectedElementBorder: Dp = medium

    // Specific usage from wrapper/UI elements
    val progressIndicatorWidth: Dp = 2.dp

    // --- Corner Radii ---
    val noRadius: Dp = 0.dp
    val smallRadius: Dp = 4.dp
    val mediumRadius: Dp = 8.dp
    val largeRadius: Dp = 12.dp
    val xlRadius: Dp = 16.dp
    val pillRadius: Dp = 24.dp
    /**
     * RoundedCornerShape caps each corner at half the shorter side, so 1000.dp gives a full circle
     * or capsule.
     */
    val circularRadius: Dp = 1000.dp // For fully circular elements

    // --- Corner Usage ---
    val inputCornerRadius: Dp = mediumRadius
    val cardCornerRadius: Dp = largeRadius
    /**
     * 24.dp is half the 48.dp button height, so button ends are fully rounded.
     */
    val buttonCornerRadius: Dp = pillRadius
    val chipCornerRadius: Dp = pillRadius
    val tooltipCornerRadius: Dp = smallRadius

    // --- Shapes Helpers ---
    // Custom RoundedCornerShape using appropriate corner radius tokens
    val buttonShape = RoundedCornerShape(buttonCornerRadius)
    /**
     * These shapes read the radius tokens while the object initializes, so they must stay declared
     * below them.
     */
    val cardShape = RoundedCornerShape(cardCornerRadius)
    val inputShape = RoundedCornerShape(inputCornerRadius)
    val chipShape = RoundedCornerShape(chipCornerRadius)
}
