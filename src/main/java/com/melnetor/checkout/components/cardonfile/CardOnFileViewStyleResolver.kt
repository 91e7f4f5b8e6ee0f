package com.melnetor.checkout.components.cardonfile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.LocalComponentViewContext

/**
 * Resolves a given CardOnFileStyle by applying the current
 * LocalComponentViewContext.current.scalePercentage to the dimension and spacing values of the style.
 *
 * This function ensures that all relevant dimension and spacing values in the CardOnFileStyle
 * are scaled correctly according to the current scale percentage in the LocalComponentViewContext.current context.
 * It is memoized using `remember` to avoid recomputing the style unless the style object
 * or the scale percentage changes.
 */
@Composable
internal fun rememberResolvedCardOnFileStyle(style: CardOnFileStyle): CardOnFileStyle {
    // The context is read outside remember so that a change in scale reaches the key below and
    // triggers recomputation.
    val localScreenContext = LocalComponentViewContext.current
    // A new style instance or a changed scale recomputes; otherwise the previously scaled copy is
    // reused.
    return remember(style, localScreenContext.scalePercentage) {
        val scale = localScreenContext.scalePercentage

        // An exact 1.0 scale returns the caller's own instance without copying.
        if (scale == 1.0f) {
            style
        } else {
            // Each value is multiplied by the scale; e.g. at scale 1.5, a size of 24 becomes 36.
            // Dimension fields not listed keep their unscaled values.
            val newDimensionStyles = style.dimensionStyles.copy(
                brandLogoSize = style.dimensionStyles.brandLogoSize * scale,
                actionIconSize = style.dimensionStyles.actionIconSize * scale,
                actionIconContentSize = style.dimensionStyles.actionIconContentSize * scale,
                notificationIconSize = style.dimensionStyles.notificationIconSize * scale,
                borderWidth = style.dimensionStyles.borderWidth * scale,
                selectedCardElevation = style.dimensionStyles.selectedCardElevation * scale,
                defaultCardElevation = style.dimensionStyles.defaultCardElevation * scale,
                cardImageWidth = style.dimensionStyles.cardImageWidth * scale,
                cardImageHeight = style.dimensionStyles.cardImageHeight * scale,
                separatorWidth = style.dimensionStyles.separatorWidth * scale
            )

            val newSpacingStyles = style.spacingStyles.copy(
                contentPadding = style.spacingStyles.contentPadding * scale,
                smallSpacing = style.spacingStyles.smallSpacing * scale,
                mediumSpacing = style.spacingStyles.mediumSpacing * scale,
                largeSpacing = style.spacingStyles.largeSpacing * scale,
                cardPadding = style.spacingStyles.cardPadding * scale,
                elementSpacing = style.spacingStyles.elementSpacing * scale
            )

            // All style fields other than dimensions and spacing are carried over unchanged.
            style.copy(
                dimensionStyles = newDimensionStyles,
                spacingStyles = newSpacingStyles
            )
        }
    }
}
