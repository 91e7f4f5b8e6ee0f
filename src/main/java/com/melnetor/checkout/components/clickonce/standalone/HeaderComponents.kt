/*
 * Draws the checkout header in Compose, with a title on the left and an optional card-selector
 * button on the right. HeaderSection owns the layout, while CardSelectorButton and its private
 * helpers draw the button's icon, label and arrow. No state is held here: expanded, disabled and
 * click handling come from the caller, and the button's window bounds go back to it through
 * onBoundsChanged. Every color, size and font is read from config.style.
 */
package com.melnetor.checkout.components.clickonce.standalone

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.R
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Header section containing the title and optional card selector.
 */
@Composable
internal fun HeaderSection(
    cards: List<CardToken>,
    showSelector: Boolean,
    expanded: Boolean,
    onClick: () -> Unit,
    title: String,
    config: ClickOnceStandaloneComponentConfig,
    isDisabled: Boolean = false,
    onBoundsChanged: (Rect) -> Unit = {}
) {
    val style = config.style

    Box(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth()
    ) {
        // Header row with the title at the start and the selector at the end
        Row(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(bottom = style.headerStyles.bottomPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Row measures the unweighted selector first. This title is its only weighted
            // child, so the 0.7 weight still gives it all the width that is left. A long title
            // wraps rather than pushing the selector off the row.
            Text(
                text = title,
                modifier = androidx.compose.ui.Modifier.weight(0.7f),
                color = style.headerStyles.textColor,
                style = resolveScopedTextStyle(
                    TextStyle(
                        fontSize = style.textStyles.headerSmallFontSize,
                        fontWeight = FontWeight.Normal
                    )
                )
            )

            // When showSelector is false there is no button, so onBoundsChanged is never called
            // and the caller keeps whatever bounds it last received.
            if (showSelector) {
                // isDisabled is inverted into enabled, which dims the button and turns off its
                // click handling but leaves it visible.
                CardSelectorButton(
                    expanded = expanded,
                    onClick = onClick,
                    label = config.selectCardText,
                    fontSize = style.textStyles.headerNormalFontSize,
                    config = config,
                    enabled = !isDisabled,
                    onBoundsChanged = onBoundsChanged
                )
            }

        }
    }
}

/**
 * Card selector button with dropdown functionality.
 * Reports its bounds in window coordinates.
 */
@Composable
internal fun CardSelectorButton(
    expanded: Boolean,
    onClick: () -> Unit,
    label: String,
    fontSize: TextUnit = 16.sp,
    config: ClickOnceStandaloneComponentConfig,
    enabled: Boolean = true,
    onBoundsChanged: (Rect) -> Unit = {}
) {
    val style = config.style

    // Apply disabled styling
    val backgroundColor = if (enabled) {
        style.colors.surfaceColor
    } else {
        style.colors.surfaceColor.copy(alpha = 0.5f)
    }

    val borderColor = if (enabled) {
        style.colors.outlineColor
    } else {
        style.colors.outlineColor.copy(alpha = 0.5f)
    }

    // Modifier order matters here. clip comes before background so the fill follows the rounded
    // corners, and border reuses the same shape so its outline matches. clickable sits after clip,
    // which keeps the press ripple inside the corners.
    Box(
        modifier = androidx.compose.ui.Modifier
            .clip(RoundedCornerShape(style.buttonStyles.selectorCornerRadius))
            .background(color = backgroundColor)
            .border(
                width = style.buttonStyles.selectorBorderWidth,
                color = borderColor,
                shape = RoundedCornerShape(style.buttonStyles.selectorCornerRadius)
            )
            .clickable(enabled = enabled, onClick = onClick)
            // Reports current bounds in window coordinates
            .onGloballyPositioned { coordinates ->
                onBoundsChanged(coordinates.boundsInWindow())
            }
    ) {
        Row(
            modifier = androidx.compose.ui.Modifier.padding(
                horizontal = style.buttonStyles.selectorHorizontalPadding,
                vertical = style.buttonStyles.selectorVerticalPadding
            ),
            horizontalArrangement = Arrangement.spacedBy(style.buttonStyles.selectorIconSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SelectorCardIcon(style.colors.cardSelectorIconColor, style.buttonStyles.selectorIconSize)
            // Only the font size of selectCardTextStyle is replaced, by the value HeaderSection
            // passes in (headerNormalFontSize) or 16.sp by default. The result then goes through
            // resolveScopedTextStyle.
            SelectorButtonText(label, style.colors.onSurfaceColor, resolveScopedTextStyle(style.textStyles.selectCardTextStyle.copy(fontSize = fontSize)))
            // The arrow shares the card icon's tint, so both icons change together when
            // cardSelectorIconColor changes.
            RotatingDropdownArrow(expanded, style.colors.cardSelectorIconColor)
        }
    }
}

@Composable
private fun SelectorCardIcon(color: Color, size: Dp) {
    Icon(
        painter = painterResource(R.drawable.ic_select_card),
        contentDescription = "Card",
        modifier = androidx.compose.ui.Modifier.size(size),
        tint = color
    )
}

@Composable
private fun SelectorButtonText(text: String, color: Color, style: TextStyle) {
    Text(text = text, color = color, style = style)
}

@Composable
private fun RotatingDropdownArrow(expanded: Boolean, color: Color) {
    // On first composition this starts at its target, so a button that is already expanded shows
    // the arrow at 180 degrees with no animation. Later changes to expanded animate between 0 and
    // 180.
    val rotationAngle by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        label = "dropdownArrowRotation"
    )

    // rotate turns the drawing about the icon's center, so a 180 degree turn flips the arrow in
    // place without moving it.
    Icon(
        painter = painterResource(R.drawable.ic_dropdown),
        contentDescription = "Dropdown",
        modifier = androidx.compose.ui.Modifier.rotate(rotationAngle),
        tint = color
    )
}
