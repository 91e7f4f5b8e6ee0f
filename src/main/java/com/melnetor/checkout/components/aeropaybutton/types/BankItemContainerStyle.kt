package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// `merging(override)` builds the result property by property, taking each
// value from the override when it is set and from this style otherwise.

data class BankItemContainerStyle(
    val backgroundColor: Color? = null,
    val borderColor: Color? = null,
    val borderWidth: Dp? = null,
    val cornerRadius: Dp? = null,
    val shadowColor: Color? = null,
    val shadowRadius: Dp? = null,
    val shadowX: Dp? = null,
    val shadowY: Dp? = null,
) {
    fun merging(override: BankItemContainerStyle?): BankItemContainerStyle {
        // A null override returns this same instance rather than a copy.
        if (override == null) return this
        // Because null means unset, an override can never clear a value this style already sets
        // back to null.
        return BankItemContainerStyle(
            backgroundColor = override.backgroundColor ?: backgroundColor,
            borderColor = override.borderColor ?: borderColor,
            borderWidth = override.borderWidth ?: borderWidth,
            cornerRadius = override.cornerRadius ?: cornerRadius,
            shadowColor = override.shadowColor ?: shadowColor,
            shadowRadius = override.shadowRadius ?: shadowRadius,
            shadowX = override.shadowX ?: shadowX,
            shadowY = override.shadowY ?: shadowY,
        )
    }

    // Returns the container style with every unset property filled from the defaults.
    //
    // Border and shadow color fallbacks differ by state:
    //   - Default: border uses the default container border color and the
    //     shadow color is transparent.
    //   - Selected: border uses selectionIndicatorColor and the shadow color
    //     is selectionIndicatorColor at 15% alpha.
    //
    // An unset shadowX resolves to 0.
    internal fun resolved(
        isSelected: Boolean,
        selectionIndicatorColor: Color,
    ): ResolvedBankItemContainerStyle {
        val resolvedBackgroundColor = backgroundColor
            ?: BankItemStyleDefaults.containerBackgroundColor

        // An explicit borderColor wins even when selected, so the selection indicator then no
        // longer shows in the border.
        val resolvedBorderColor = borderColor
            ?: if (isSelected) {
                selectionIndicatorColor
            } else {
                BankItemStyleDefaults.containerBorderColor
            }

        val resolvedBorderWidth = (borderWidth
            ?: BankItemStyleDefaults.containerBorderWidth)

        val resolvedCornerRadius = (cornerRadius
            ?: BankItemStyleDefaults.containerCornerRadius)

        val resolvedShadowColor = shadowColor
            ?: if (isSelected) {
                // copy replaces alpha rather than scaling it: an indicator at alpha 0.5 still
                // yields a shadow at alpha 0.15.
                selectionIndicatorColor.copy(alpha = 0.15f)
            } else {
                Color.Transparent
            }

        val resolvedShadowRadius = (shadowRadius
            ?: BankItemStyleDefaults.shadowRadius)

        // Unlike shadowY, shadowX does not fall back to BankItemStyleDefaults, so the shadow has
        // no horizontal offset unless set.
        val resolvedShadowX = shadowX ?: 0.dp

        val resolvedShadowY = (shadowY
            ?: BankItemStyleDefaults.shadowY)

        return ResolvedBankItemContainerStyle(
            backgroundColor = resolvedBackgroundColor,
            borderColor = resolvedBorderColor,
            borderWidth = resolvedBorderWidth,
            cornerRadius = resolvedCornerRadius,
            shadowColor = resolvedShadowColor,
            shadowRadius = resolvedShadowRadius,
            shadowX = resolvedShadowX,
            shadowY = resolvedShadowY,
            selectionIndicatorColor = selectionIndicatorColor,
        )
    }
}
