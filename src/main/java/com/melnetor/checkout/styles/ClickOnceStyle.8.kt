package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Each style section is a var, so a whole section can be replaced after construction, not only
 * edited field by field.
 */
class ClickOnceStyle {
    var colorStyles: ColorStyles


    var textStyles: TextStyles

    var dimensionStyles: DimensionStyles

    var cardStyles: CardStyles

    /**
     * HeaderStyles is a data class of vars: copy() changes only the named fields and keeps the
     * rest of the current value, while a new instance falls back to the Pxp theme defaults.
     */
    var headerStyles: HeaderStyles

    var buttonStyles: ButtonStyles

    var dropdownStyles: DropdownStyles

    var errorStyles: ErrorStyles


    // Header Styles
    data class HeaderStyles(
        var padding: androidx.compose.ui.unit.Dp = PxpSpacing.Medium,
        var textColor: Color = PxpThemeColors.OnSurfaceColor,
        var backgroundColor: Color = PxpThemeColors.SurfaceColor,
        var elevation: androidx.compose.ui.unit.Dp = PxpElevation.None,
        var iconSize: androidx.compose.ui.unit.Dp = 24.dp,
        var shape: Shape = RoundedCornerShape(PxpBorders.MediumRadius),
        var bottomPadding: androidx.compose.ui.unit.Dp = PxpSpacing.Medium
    )

    // Layout Styles
    data class LayoutStyles(
        var bottomPadding: androidx.compose.ui.unit.Dp = PxpSpacing.Medium,
        var sectionSpacing: androidx.compose.ui.unit.Dp = PxpSpacing.Medium,
        var cardHolderCornerRadius: androidx.compose.ui.unit.Dp = PxpBorders.MediumRadius,
        var cardHolderPadding: androidx.compose.ui.unit.Dp = PxpSpacing.Medium
    )
}
