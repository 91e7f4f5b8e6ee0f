package com.melnetor.checkout.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Elevation levels for components. These are often used with Material design surfaces or cards.
 */
object PxpElevation {
    // --- Base Levels ---
    val none: Dp = 0.dp
    val minimal: Dp = 1.dp
    val low: Dp = 2.dp
    val medium: Dp = 4.dp
    val high: Dp = 8.dp
    val extreme: Dp = 16.dp

    // --- Specific Usage Aliases ---
    val cardElevation: Dp = medium
    /**
     * Overlays sit at 8.dp, above the 4.dp cards and dropdowns they cover.
     */
    val tooltipElevation: Dp = high // Higher elevation for overlays like tooltips
    val dropdownElevation: Dp = medium
    val dialogElevation: Dp = high
    val popoverElevation: Dp = medium
    val bannerElevation: Dp = low
    val buttonElevation: Dp = low
}
