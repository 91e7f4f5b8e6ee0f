package com.melnetor.checkout.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing values for consistent layout spacing in the app
 */
object PxpSpacing {
    // Standard spacing values
    val zero = 0.dp
    /**
     * The scale doubles 2→4→8, then steps through 12, 16, 24, 32 and 48.
     */
    val tiny = 2.dp
    val xxs = 4.dp
    val xs = 8.dp
    val small = 12.dp
    val medium = 16.dp
    val large = 24.dp
    val xl = 32.dp
    val xxl = 48.dp
    
    // Padding context-specific aliases
    val defaultPadding = medium
    /**
     * All four paddings alias medium, so changing medium moves them together.
     */
    val fieldPadding = medium
    val cardPadding = medium
    val buttonPadding = medium
    
    // Spacing between components
    val betweenFields = medium
    val betweenSections = large
    
    // UI-specific spacing
    val betweenRelatedElements = small
    /**
     * Grouped elements (8.dp) sit tighter than related ones (12.dp).
     */
    val betweenGroupedElements = xs
    val cardStackOffset = small
    val iconSpacing = xs
}
