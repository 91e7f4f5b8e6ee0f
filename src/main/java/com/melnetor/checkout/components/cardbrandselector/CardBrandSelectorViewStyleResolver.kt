/*
 * Scales a card brand selector style by the scale factor from the current component view context,
 * so cards, borders and spacing grow or shrink together. Only the listed size fields and the
 * content padding change; every other setting carries over unchanged through copy.
 */
package com.melnetor.checkout.components.cardbrandselector

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melnetor.checkout.styles.CardBrandSelectorStyle
import com.melnetor.checkout.theme.LocalComponentViewContext

@Composable
internal fun rememberResolvedCardBrandSelectorStyle(
    style: CardBrandSelectorStyle
): CardBrandSelectorStyle {
    val context = LocalComponentViewContext.current
    val scale = context.scalePercentage

    // Keyed on both style and scale, so the scaled copy is rebuilt only when either one changes.
    return remember(style, scale) {
        // A factor of exactly 1 hands back the given style untouched.
        if (scale == 1f) {
            style
        } else {
            // Each size is multiplied directly; for example, a cardWidth of 40 with a scale of 1.5
            // becomes 60.
            val scaledDimensions = style.dimensions.copy(
                cardWidth = style.dimensions.cardWidth * scale,
                cardHeight = style.dimensions.cardHeight * scale,
                cardCornerRadius = style.dimensions.cardCornerRadius * scale,
                selectionBorderWidth = style.dimensions.selectionBorderWidth * scale,
                defaultBorderWidth = style.dimensions.defaultBorderWidth * scale
            )
            val scaledSpacing = style.spacing.copy(
                cardSpacing = style.spacing.cardSpacing * scale,
                horizontalContentPadding = style.spacing.horizontalContentPadding * scale,
                errorTopSpacing = style.spacing.errorTopSpacing * scale
            )
            style.copy(
                dimensions = scaledDimensions,
                layoutConfig = style.layoutConfig.copy(
                    contentPadding = style.layoutConfig.contentPadding?.let { context.scaledPadding(it) }
                ),
                spacing = scaledSpacing
            )
        }
    }
}
