/*
 * Collects panel scaling, corner, shadow and border settings, followed by content padding and
 * spacing; scalePercentage is an Int and the rest are Float.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object Panel {
    const val scalePercentage = 100
    const val scaleMarginMultiplier = 60f
    const val cornerRadius = 6f
    const val shadowElevation = 1f
    const val shadowAlpha = 0.05f
    const val borderWidth = 1f
    const val borderCollapsedAlpha = 0.08f
    
    /**
     * The values below set the padding inside panel content and the spacing between items and
     * around panels.
     */
    const val contentPaddingHorizontal = 20f
    const val contentPaddingBottom = 20f
    const val contentPaddingTop = 12f
    const val itemSpacing = 12f
    const val outerSpacing = 12f
}
