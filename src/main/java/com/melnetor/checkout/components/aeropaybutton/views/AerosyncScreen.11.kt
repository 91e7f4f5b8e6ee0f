/*
 * Compose pieces for a bank-linking popup: a scrollable list of funding-bank rows with a header
 * above it, an empty-state card with a link-bank button, a pay button that can swap its label for
 * a spinner, and a dashed rounded-border modifier. Accounts, the selected index, resource strings
 * and style configs come in as parameters, and selection and clicks go back out through callbacks,
 * so these composables keep no remembered state of their own. Both action buttons report a CLICK
 * interaction through component.trackComponentInteraction before running their onClick. Colors
 * come from enabled/disabled or selected/unselected fields of the style objects.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.analytics.InteractionType
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackComponentInteraction
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

/**
 * Wraps FundingBankListRows in a column that scrolls with the caller's ScrollState, so the caller
 * owns and can read or restore the scroll position. When enabled is false, the user cannot scroll
 * by gesture, but the caller can still move the list through the state.
 */
@Composable
private fun ScrollableBankList(
    list: List<AeropayBankAccount>,
    selectedIndex: Int?,
    state: ScrollState,
    resource: AeropayButtonComponentResource,
    styles: BankItemStateStyles,
    name: String,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    bottomPadding: Dp,
    enabled: Boolean
) {
    // The bottom padding comes after verticalScroll in the chain, so it is added inside the
    // scrolled content. The extra space sits below the last row and scrolls with it rather than
    // shrinking the visible area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(state, enabled = enabled)
            .padding(bottom = bottomPadding)
    ) {
        FundingBankListRows(
            list = list,
            selectedIndex = selectedIndex,
            resource = resource,
            styles = styles,
            name = name,
            onSelect = onSelect,
            modifier = Modifier
                .fillMaxWidth()
        )
    }
}

/**
 * Shows a title sized by config.displaySize, a 15dp gap, then the list header with the subtitle.
 * The enabled flag is passed on as expandEnabled, and expanded is passed through unchanged.
 */
@Composable
private fun LinkedFundingBankHeader(
    title: String,
    resource: AeropayButtonComponentResource,
    enabled: Boolean,
    expanded: Boolean,
    subtitle: String,
    config: AeropayViewStyleConfig
) {
    // heading() on the whole column marks the title and list header together as a heading for
    // accessibility services.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { heading() }
    ) {
        Text(
            text = title,
            fontSize = config.displaySize,
            color = AeropayColors.textTertiary,
            fontFamily = StellaText
        )
        Spacer(modifier = Modifier.height(15.dp))

        LinkedFundingBankListHeader(
            title = subtitle,
            expanded = expanded,
            expandEnabled = enabled,
            resource = resource
        )
    }
}

/**
 * Empty-state card: a 16sp title above a full-width, 48dp-high link-bank button, spaced 24dp
 * apart. The click goes straight to the caller's onClick.
 */
@Composable
private fun NoLinkedBankCard(
    component: AeropayButtonComponent,
    resource: AeropayButtonComponentResource,
    enabled: Boolean,
    styles: ButtonStateStyles,
    title: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { heading() },
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = title,
            color = AeropayColors.textTertiary,
            fontSize = 16.sp,
            fontFamily = StellaText
        )

        LinkBankPopupActionButton(
            component = component,
            enabled = enabled,
            resource = resource,
            styles = styles,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            onClick = onClick
        )
    }
}

@Composable
private fun LinkBankPopupActionButton(
    component: AeropayButtonComponent,
    enabled: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Every event from this button is tagged with the screen key "aeropayAerosync" and
    // linkBankButtonContainerId, so analytics can tell it apart from the pay button.
    val onInteraction: (InteractionType) -> Unit = { type ->
        component.trackComponentInteraction(
            "aeropayAerosync",
            type.value,
            component.linkBankButtonContainerId
        )
    }

    // Container and text colors switch only on enabled. A border is drawn only when
    // styles.borderWidth is above 0dp; at zero there is none.
    Surface(
        modifier = modifier
            .clickable(enabled = enabled) {
                // Tracking runs before onClick, so the click is recorded even if onClick closes
                // the popup. No click is tracked at all while enabled is false, because clickable
                // ignores taps then.
                onInteraction(InteractionType.CLICK)
                onClick()
            },
        shape = RoundedCornerShape(styles.borderRadius),
        color = if (enabled) styles.container else styles.disabledContainer,
        border = if (styles.borderWidth > 0.dp) BorderStroke(styles.borderWidth, styles.border) else null
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = resource.linkBankButtonLabel,
                color = if (enabled) styles.title else styles.disabledTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = StellaText
            )
        }
    }
}

/**
 * Pay button that shows either the label or a spinner. While showSpinner is true it ignores taps,
 * so a second tap during a running payment does nothing and is not tracked.
 */
@Composable
private fun PayPopupActionButton(
    component: AeropayButtonComponent,
    label: String,
    enabled: Boolean,
    showSpinner: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val onInteraction: (InteractionType) -> Unit = { type ->
        component.trackComponentInteraction(
            "aeropayAerosync",
            type.value,
            component.payButtonContainerId
        )
    }

    // The container color follows enabled alone, not showSpinner. With enabled true and
    // showSpinner true, the button keeps its active color while not accepting taps.
    Surface(
        modifier = modifier
            .clickable(enabled = enabled && !showSpinner) {
                onInteraction(InteractionType.CLICK)
                onClick()
            },
        shape = RoundedCornerShape(styles.borderRadius),
        color = if (enabled) styles.container else styles.disabledContainer,
        border = if (styles.borderWidth > 0.dp) BorderStroke(styles.borderWidth, styles.border) else null
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            if (showSpinner) {
                // The 24dp spinner uses the caller's color, with the track in that color at 15%
                // alpha, so it stays visible on the button container.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = color,
                    strokeWidth = 2.dp,
                    trackColor = color.copy(alpha = 0.15f)
                )
            } else {
                Text(
                    text = label,
                    color = if (enabled) styles.title else styles.disabledTitle,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = StellaText
                )
            }
        }
    }
}

/**
 * One selectable bank row. The background, title and border colors are each picked from the
 * selected or unselected style field.
 */
@Composable
private fun FundingBankRow(
    account: AeropayBankAccount,
    selected: Boolean,
    resource: AeropayButtonComponentResource,
    styles: BankItemStateStyles,
    name: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val backgroundColor =
        if (selected) styles.selectedContainer else styles.unselectedContainer
    val titleColor =
        if (selected) styles.selectedTitle else styles.unselectedTitle
    val borderColor =
        if (selected) styles.selectedBorder else styles.unselectedBorder

    // heightIn sets a minimum height of 48dp, and rows with taller text grow. The semantics give
    // screen readers the bank name, a selected or not-selected state string from the resource, and
    // the selected flag.
    Surface(
        modifier = modifier
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .semantics {
                contentDescription = name
                stateDescription =
                    if (selected) {
                        resource.fundingBankSelectedAccessibilityValue
                    } else {
                        resource.fundingBankNotSelectedAccessibilityValue
                    }
                this.selected = selected
            },
        shape = RoundedCornerShape(styles.borderRadius),
        color = backgroundColor,
        border = if (styles.borderWidth > 0.dp) BorderStroke(styles.borderWidth, borderColor) else null
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The badge always shows number 1 whatever the row's position in the list. Its height
            // of (48 - 28).dp = 20dp is the 48dp minimum row height minus the 14dp padding on the
            // top and bottom.
            LinkedBankItemNumberBadge(
                number = 1,
                isSelectable = true,
                selected = selected,
                width = 22.dp,
                height = (48 - 28).dp,
                selectedAccentColor = styles.selectedAccent,
                unselectedAccentColor = styles.unselectedAccent
            )

            // weight(1f) lets the name take all the width left over, which pushes the radio
            // indicator to the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = name,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = titleColor,
                    fontFamily = StellaText
                )
            }

            // The indicator takes styles.selectionIndicator in both states. Only the inner dot in
            // RadioIndicator shows the selection.
            RadioIndicator(
                selected = selected,
                color = styles.selectionIndicator
            )
        }
    }
}

/**
 * Draws a 20dp circle with a 2dp ring in the given color. When selected, it also fills an 8dp dot
 * of the same color in the center.
 */
@Composable
private fun RadioIndicator(selected: Boolean, color: Color) {
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .border(
                width = 2.dp,
                color = color,
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color)
            )
        }
    }
}

/**
 * Draws behind the content, so the dashed outline sits under anything the modified element paints.
 * Dp values become pixels at draw time using the current density. The corners are 12dp, the stroke
 * is 1dp, and dashes and gaps are 3dp each. The color is always AeropayColors.accent.
 */
private fun Modifier.drawDashedRoundedBorder(): Modifier = drawBehind {
    drawRoundRect(
        color = AeropayColors.accent,
        cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()),
        style = Stroke(
            width = 1.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(3.dp.toPx(), 3.dp.toPx())
            )
        )
    )
}
