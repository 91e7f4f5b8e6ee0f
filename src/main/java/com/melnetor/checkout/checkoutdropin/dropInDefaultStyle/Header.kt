/*
 * Collects header height, padding, spacing, font size, chevron alpha and brand selector limits;
 * animationDuration is an Int while the rest are Float.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object Header {
    const val height = 62f
    const val paddingHorizontal = 20f
    const val itemSpacing = 12f
    const val fontSize = 18f
    const val chevronAlpha = 0.7f
    const val animationDuration = 300
    const val brandSelectorEndPadding = 0f
    const val brandSelectorMaxWidth = 150f
}
