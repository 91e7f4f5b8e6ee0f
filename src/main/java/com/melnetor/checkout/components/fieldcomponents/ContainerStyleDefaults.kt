package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Default values for container styling.
 *
 * - spacing: 16dp
 * - horizontalSpacing: 8dp
 * - padding: 16dp on all sides
 * - cornerRadius: the theme's medium radius
 * - backgroundColor: the theme's surface color
 */
object ContainerStyleDefaults {
    val defaultSpacing: Dp = 16.dp
    val defaultHorizontalSpacing: Dp = 8.dp
    val defaultPadding: PaddingValues = PaddingValues(16.dp)

    /**
     * Composable, so it can only be called during composition.
     */
    @Composable
    fun createDefault(): ContainerStyle {
        // Border, margin and opacity stay null, so applyContainerStyle adds no border, outer
        // margin or alpha for this default.
        return ContainerStyle(
            backgroundColor = PxpThemeColors.surfaceColor,
            cornerRadius = PxpBorders.mediumRadius,
            padding = defaultPadding,
            spacing = defaultSpacing,
            horizontalSpacing = defaultHorizontalSpacing
        )
    }
}
