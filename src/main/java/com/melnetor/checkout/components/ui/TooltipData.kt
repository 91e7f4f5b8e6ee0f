package com.melnetor.checkout.components.ui

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Configuration for tooltip behavior and appearance.
 *
 * @property tooltipIcon Resource ID of a custom drawable to use as the tooltip icon.
 * @property iconColor Tint color for the tooltip icon or text.
 * @property useAdvancedTooltip Whether to use the advanced tooltip.
 * @property tooltipEntries Card entries to display in the advanced tooltip.
 * @property cardImageCornerRadius Corner radius for card images in the advanced tooltip.
 *   Defaults to 8.dp.
 */
data class TooltipData(
    @param:DrawableRes val tooltipIcon: Int? = null,
    val iconColor: Color? = null,
    val useAdvancedTooltip: Boolean = false,
    val tooltipEntries: List<CardTooltipData> = emptyList(),
    val cardImageCornerRadius: Dp = 8.dp,
) {
    /**
     * Returns tooltipEntries unchanged, whatever useAdvancedTooltip is set to. Entries default to
     * an empty list, so this is empty unless the caller supplies some.
     */
    internal val effectiveTooltipEntries: List<CardTooltipData>
        get() = tooltipEntries
}
