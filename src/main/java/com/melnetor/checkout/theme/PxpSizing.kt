package com.melnetor.checkout.theme

import androidx.compose.ui.unit.dp

/**
 * Sizing constants for PXP Checkout
 * All sizes are in Dp
 */
object PxpSizing {
    // Standard component heights
    val xs = 32.dp
    /**
     * Heights step by 8.dp from 32 to 64, then jump 16 to 80.
     */
    val small = 40.dp
    val medium = 48.dp
    val large = 56.dp
    val xl = 64.dp
    val xxl = 80.dp
    
    // Minimum widths
    val minButtonWidth = 70.dp
    val narrowFieldWidth = 90.dp
    
    // Specific component sizes
    val buttonHeight = small
    /**
     * A literal, not an alias: it equals medium today but won't follow it.
     */
    val headerHeight = 48.dp
    val itemHeight = xl
    val compactInputHeight = small
    val sectionHeight = xxl
}
