/*
 * Scales dimensions, text sizes and padding by the font manager's percentage, so every component
 * that reads this context grows or shrinks together. The factor is read from the manager on each
 * call, not stored here.
 */
package com.melnetor.checkout.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import com.melnetor.checkout.fonts.FontManager

data class ComponentViewContext(
    val fontManager: FontManager = FontManager()
) {
    val scalePercentage: Float
        get() = fontManager.scalePercentage

    /**
     * With a scale of 1.5, 16.dp becomes 24.dp.
     */
    fun scaledDp(value: Dp): Dp = Dp(scalePercentage * value.value)

    fun scaledText(value: TextUnit): TextUnit = value * scalePercentage

    fun scaledPadding(values: PaddingValues): PaddingValues {
        // Padding is always resolved as left-to-right, so start and end become left and right
        // before scaling.
        val layoutDirection = LayoutDirection.Ltr
        return PaddingValues(
            start = values.calculateStartPadding(layoutDirection) * scalePercentage,
            top = values.calculateTopPadding() * scalePercentage,
            end = values.calculateEndPadding(layoutDirection) * scalePercentage,
            bottom = values.calculateBottomPadding() * scalePercentage
        )
    }
}
