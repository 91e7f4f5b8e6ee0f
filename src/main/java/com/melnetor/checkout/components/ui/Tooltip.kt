/*
 * Shows a clickable icon that opens and closes a popup listing one or more tooltip text entries.
 * TooltipWithTrigger reads the entries from TooltipData and keeps a remembered Boolean that
 * controls whether the popup is visible. It then chooses between MultiEntryAdvancedTooltip, for
 * several entries, images, highlights or a forced advanced flag, and the plain Tooltip, for a
 * single text. Both popups anchor at the top end with an 8dp offset and draw a fixed 250dp rounded
 * surface. When they are dismissed they call onDismiss, which clears the shared flag. TooltipEntry
 * draws each advanced entry as an optional image above text that may carry one bold highlighted
 * span.
 */
package com.melnetor.checkout.components.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.melnetor.checkout.R
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Tooltip component that displays selected tooltip text(s) in a popup
 * Supports multiple tooltips with different text, optional card images, and highlighted text
 */
@Composable
fun TooltipWithTrigger(
    data: TooltipData,
    modifier: Modifier = Modifier
) {
    // Get effective tooltip entries
    val effectiveEntries = data.effectiveTooltipEntries
    
    // An empty entry list renders nothing, not even the icon, and this return also guarantees that
    // index 0 exists for the simple branch below.
    if (effectiveEntries.isEmpty()) {
        return
    }
    
    // Get icon and color from TooltipData
    val tooltipIcon = data.tooltipIcon ?: R.drawable.ic_tooltip // Default to ic_tooltip drawable
    // A null color falls back to the theme's onSurfaceVariant, which is read during composition,
    // so it follows theme changes.
    val iconColor = data.iconColor ?: MaterialTheme.colorScheme.onSurfaceVariant

    // Determine if we need advanced tooltip (with cards or highlighted text) or single text
    val hasAdvancedContent = data.useAdvancedTooltip || effectiveEntries.any { 
        // If any single entry has an image or a highlight, all entries go through the advanced
        // layout, not only that one.
        it.cardImageRes != null || it.highlightedText != null 
    }

    // remember keeps the flag across recompositions but not across configuration changes, so the
    // popup starts closed again after, for example, a rotation.
    val showTooltip = remember { mutableStateOf(false) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Icon - triggers popup
        Icon(
            painter = painterResource(id = tooltipIcon),
            contentDescription = "Tooltip",
            modifier = Modifier.clickable {
                // Tapping toggles the flag, so a second tap on the icon closes a popup that is
                // already open.
                showTooltip.value = !showTooltip.value
            },
            tint = iconColor
        )
        
        // Popup tooltip - appears when icon is clicked
        if (showTooltip.value) {
            // For example, one plain entry with useAdvancedTooltip false uses Tooltip, while two
            // plain entries use the advanced layout even without images or highlights.
            if (hasAdvancedContent || effectiveEntries.size > 1) {
                // Advanced tooltip with support for multiple entries
                MultiEntryAdvancedTooltip(
                    entries = effectiveEntries,
                    cardImageCornerRadius = data.cardImageCornerRadius,
                    onDismiss = { showTooltip.value = false }
                )
            } else {
                // Simple tooltip (single text, no images)
                Tooltip(
                    text = effectiveEntries[0].text,
                    onDismiss = { showTooltip.value = false }
                )
            }
        }
    }
}

/**
 * Advanced tooltip component that supports multiple tooltip entries
 */
@Composable
fun MultiEntryAdvancedTooltip(
    entries: List<CardTooltipData>,
    cardImageCornerRadius: Dp = 0.dp,
    onDismiss: () -> Unit
) {
    // The popup keeps no visibility state of its own; both dismiss paths only call onDismiss, and
    // the caller must clear its flag for the popup to leave composition.
    Popup(
        alignment = Alignment.TopEnd,
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // After the 16dp inner padding on each side, text wraps within 218dp, that is 250 minus
        // 32.
        val tooltipWidth = 250.dp

        // Position the tooltip to the left of the icon
        Box(
            modifier = Modifier
                .padding(top = 8.dp, end = 8.dp) // Small offset from the icon
        ) {
            // Tooltip container
            Surface(
                modifier = Modifier
                    .width(tooltipWidth)
                    .shadow(4.dp, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .background(
                        MaterialTheme.colorScheme.surface
                    ),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 4.dp
            ) {
                // The column padding sits inside the border, so entries never touch the rounded
                // edge.
                Column(
                    modifier = Modifier
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // For n entries this inserts n-1 spacers of 16dp each; for example, three
                    // entries get two gaps and nothing trails the last one.
                    entries.forEachIndexed { index, entry ->
                        TooltipEntry(
                            data = entry,
                            cornerRadius = cardImageCornerRadius
                        )
                        // Add spacing between entries, but not after the last one
                        if (index < entries.size - 1) {
                            Box(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one entry as an optional image followed by text, with the column's spacedBy adding 8dp
 * between the two when both are present.
 */
@Composable
private fun TooltipEntry(
    data: CardTooltipData,
    cornerRadius: Dp = 0.dp
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Card image (if provided)
        data.cardImageRes?.let { imageRes ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // FillWidth scales the image to the column width and keeps its aspect ratio, so
                // its height follows from the image's proportions.
                Image(
                    painter = painterResource(id = imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (cornerRadius > 0.dp) {
                                // Clipping applies only for a positive radius, so the 0dp default
                                // leaves the image's corners square.
                                Modifier.clip(RoundedCornerShape(cornerRadius))
                            } else Modifier
                        ),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        
        // Text with optional highlighting
        if (data.highlightedText != null && data.text.contains(data.highlightedText)) {
            // With limit 2 the text splits at the first match only. For example, "Pay 10 now, 10
            // later" with highlight "10" gives "Pay " and " now, 10 later", so only the first "10"
            // is styled.
            val textParts = data.text.split(data.highlightedText, limit = 2)
            // If the split yields a single part, the entry falls back to unstyled plain text.
            if (textParts.size > 1) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = buildAnnotatedString {
                            append(textParts[0])
                            // Only the highlighted substring gets the primary color and bold
                            // weight; the text on either side keeps the body style passed to Text.
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(data.highlightedText)
                            }
                            // This second part is empty when the highlight ends the text, which
                            // still produces a valid string.
                            append(textParts[1])
                        },
                        style = resolveScopedTextStyle(PxpTextAppearance.body)
                    )
                }
            } else {
                Text(
                    text = data.text,
                    style = resolveScopedTextStyle(PxpTextAppearance.body)
                )
            }
        } else {
            // This branch covers both a missing highlight and a highlight that does not occur in
            // the text; in either case the full text shows without styling.
            Text(
                text = data.text,
                style = resolveScopedTextStyle(PxpTextAppearance.body)
            )
        }
    }
}

/**
 * Simple tooltip component for a single text entry
 */
@Composable
fun Tooltip(
    text: String,
    onDismiss: () -> Unit
) {
    // The container styling here repeats that of MultiEntryAdvancedTooltip, so a visual change to
    // one popup has to be made in both to keep them matching.
    Popup(
        alignment = Alignment.TopEnd,
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // This uses the same fixed width as the advanced popup, so single and multi-entry tooltips
        // line up with each other.
        val tooltipWidth = 250.dp

        // Position the tooltip to the left of the icon
        Box(
            modifier = Modifier
                .padding(top = 8.dp, end = 8.dp) // Small offset from the icon
        ) {
            // Tooltip container
            Surface(
                modifier = Modifier
                    .width(tooltipWidth)
                    .shadow(4.dp, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .background(
                        MaterialTheme.colorScheme.surface
                    ),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 4.dp
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Unlike entry text in the advanced popup, this text sets onSurface color and
                    // start alignment explicitly rather than relying on the surface's content
                    // color.
                    Text(
                        text = text,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Start,
                        style = resolveScopedTextStyle(PxpTextAppearance.body)
                    )
                }
            }
        }
    }
}
