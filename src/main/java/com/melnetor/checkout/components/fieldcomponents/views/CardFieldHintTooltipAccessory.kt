package com.melnetor.checkout.components.fieldcomponents.views

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.melnetor.checkout.components.ui.TooltipData
import com.melnetor.checkout.components.ui.TooltipWithTrigger
import com.melnetor.checkout.theme.PxpIcons
import com.melnetor.checkout.theme.LocalComponentViewContext

/**
 * Hint/tooltip trailing-icon accessory for card-field views.
 *
 * Shows the hint icon when [showIcon] is `true` and the tooltip trigger when [showTooltip] is
 * `true`. Without explicit modifiers, both are sized from [PxpIcons] scaled by the current
 * component view context.
 */
@Composable
fun CardFieldHintTooltipAccessory(
    showIcon: Boolean,
    iconResId: Int,
    showTooltip: Boolean,
    data: TooltipData,
    modifier: Modifier? = null,
    tooltipModifier: Modifier? = null
) {
    val compView = LocalComponentViewContext.current

    // A passed modifier replaces the default size entirely rather than being chained onto it.
    val iconModifier = modifier ?: Modifier.size(
        width = compView.scaledDp(PxpIcons.hintIcon.width),
        height = compView.scaledDp(PxpIcons.hintIcon.height)
    )
    // The tooltip icon uses one scaled dimension for both width and height.
    val triggerModifier = tooltipModifier ?: Modifier.size(compView.scaledDp(PxpIcons.tooltipIcon))

    if (showIcon) {
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = iconModifier,
            tint = Color.Unspecified
        )
    }

    // Independent of showIcon, so the icon and trigger may both show, or neither.
    if (showTooltip) {
        TooltipWithTrigger(data, triggerModifier)
    }
}
