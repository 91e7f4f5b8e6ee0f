/*
 * Draws a full-width tappable action button as a styled rounded container whose click clears
 * focus, reports an interaction and then runs the caller's action. Inside is a row holding an
 * optional drawable, the label and an optional trailing vector icon. While loading, the row turns
 * invisible but keeps its size, and a spinner is centered over it. Screen readers see one merged
 * node built from accessibilityLabel, and every visible child is hidden from them. When a drawable
 * is present, rememberLeadingIconLabelWidth sizes the label to its widest line, and optional
 * callbacks report mount and unmount for a component id.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.analytics.InteractionType
import com.melnetor.checkout.analytics.LifecycleEventType
import com.melnetor.checkout.components.fieldcomponents.FieldStyle
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Auto-mirrored, so the arrow flips in right-to-left layouts.
 */
internal val AeropayArrowForwardIcon = Icons.AutoMirrored.Filled.ArrowForward

private val DEFAULT_ENABLED_STYLE = AeropayColors.defaultEnabledButtonStyle

@Composable
internal fun PopupActionButton(
    label: String,
    isLoading: Boolean,
    canSubmit: Boolean,
    accessibilityLabel: String,
    modifier: Modifier = Modifier,
    enabledClickLabel: String = "",
    disabledStateDescription: String = "",
    fontName: String? = null,
    style: FieldStyle? = DEFAULT_ENABLED_STYLE,
    colorOverride: Color? = null,
    @DrawableRes iconRes: Int? = null,
    iconSize: Dp = 18.dp,
    icon: ImageVector? = null,
    isSubmit: Boolean = false,
    lifecycleComponentId: String? = null,
    onInteraction: ((InteractionType) -> Unit)? = null,
    onTrackLifecycle: ((LifecycleEventType, String) -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Tracking runs only when both the id and the callback are given. Because this block is
    // conditional, dropping either one between recompositions disposes the effect below, which
    // emits UNMOUNT.
    if (lifecycleComponentId != null && onTrackLifecycle != null) {
        // Keyed by the id, so a new id starts with a fresh flag.
        val hasEmittedMountLifecycle = remember(lifecycleComponentId) { mutableStateOf(false) }
        // A change of id disposes the old effect first, emitting UNMOUNT for the old id, then
        // emits MOUNT for the new one. The flag stops a second MOUNT and any UNMOUNT that has no
        // MOUNT before it.
        DisposableEffect(lifecycleComponentId) {
            if (!hasEmittedMountLifecycle.value) {
                onTrackLifecycle(LifecycleEventType.MOUNT, lifecycleComponentId)
                hasEmittedMountLifecycle.value = true
            }
            onDispose {
                if (hasEmittedMountLifecycle.value) {
                    onTrackLifecycle(LifecycleEventType.UNMOUNT, lifecycleComponentId)
                    hasEmittedMountLifecycle.value = false
                }
            }
        }
    }
    // Remembered so the source survives recomposition; passing it with a null indication below
    // draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    val localContentColor = LocalContentColor.current
    // Treating loading as disabled also blocks repeat taps while a previous action is still
    // running.
    val isDisabled = !canSubmit || isLoading
    val resolvedStyle = ResolvedActionButtonStyle(style ?: FieldStyle(), localContentColor)
    // Used only for the spinner; the label and trailing icon always take the style's foreground
    // color, so colorOverride never recolors them.
    val contentColor = colorOverride ?: resolvedStyle.foregroundColor
    val opacity = resolvedStyle.opacity
    // A blank label, such as the default empty string, gives null, and the click label is only set
    // while the button is enabled.
    val resolvedOnClickLabel = enabledClickLabel.takeIf { !isDisabled && it.isNotBlank() }
    // Set only while disabled and only when the text is not blank.
    val resolvedStateDescription = disabledStateDescription.takeIf { isDisabled && it.isNotBlank() }
    // Only the drawable counts here; the vector icon is handled separately in the width math and
    // the row.
    val hasIcon = iconRes != null
    val buttonTextStyle = aeropayTextStyle(
        size = 16f,
        fontFamily = fontName,
    )
    val labelColor = resolvedStyle.foregroundColor
    // Modifier order matters: alpha fades everything drawn after it, the background sits under the
    // border, and clickable comes before padding so the padded area is tappable too. Padding comes
    // last so the constraints seen inside exclude it.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .alpha(opacity)
            .background(
                color = resolvedStyle.backgroundColor,
                shape = RoundedCornerShape(resolvedStyle.cornerRadius),
            )
            .border(
                width = resolvedStyle.borderWidth,
                color = resolvedStyle.borderColor,
                shape = RoundedCornerShape(resolvedStyle.cornerRadius),
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !isDisabled,
                onClickLabel = resolvedOnClickLabel,
                role = Role.Button,
                onClick = {
                    focusManager.clearFocus()
                    onInteraction?.invoke(
                        if (isSubmit) InteractionType.SUBMIT else InteractionType.CLICK,
                    )
                    onClick()
                },
            )
            .semantics(mergeDescendants = true) {
                // The merged node speaks this label; each visible child below hides itself so its
                // text is not read twice.
                contentDescription = accessibilityLabel
                if (resolvedStateDescription != null) {
                    stateDescription = resolvedStateDescription
                }
                if (isDisabled) {
                    disabled()
                }
            }
            .padding(resolvedStyle.padding),
        contentAlignment = Alignment.Center,
    ) {
        // Space left for the label after the drawable plus its 10dp row spacing, and 26dp for the
        // trailing icon (16dp plus 10dp spacing). For example, 300dp wide with an 18dp drawable
        // and a vector icon gives 300 - 28 - 26 = 246dp.
        val labelContentWidth = maxWidth -
            (if (hasIcon) 10.dp + iconSize else 0.dp) -
            (if (icon != null) 26.dp else 0.dp)
        // Measured on every pass but only read in the drawable branch; the lower bound keeps a
        // negative width away from the measurer.
        val leadingLabelWidth = rememberLeadingIconLabelWidth(
            label = label,
            style = buttonTextStyle,
            maxWidth = (labelContentWidth).coerceAtLeast(0.dp),
        )
        // Zero alpha keeps the row's measured size, so the button does not shrink while the
        // spinner shows.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .alpha(if (isLoading) 0f else 1f)
                .then(
                    if (isLoading) {
                        Modifier.semantics(mergeDescendants = false) {
                            hideFromAccessibility()
                        }
                    } else {
                        Modifier
                    },
                ),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            iconRes?.let { res ->
                Image(
                    painter = painterResource(res),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                )
            }
            // With a drawable, the label gets the measured width and start alignment so wrapped
            // lines stay flush beside the image. Without one, the text sizes itself and is
            // centered.
            if (hasIcon) {
                Text(
                    text = label,
                    modifier = Modifier
                        .width(leadingLabelWidth)
                        .semantics(mergeDescendants = false) {
                            hideFromAccessibility()
                        },
                    color = labelColor,
                    textAlign = TextAlign.Start,
                    style = buttonTextStyle,
                )
            } else {
                Text(
                    text = label,
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        hideFromAccessibility()
                    },
                    color = labelColor,
                    textAlign = TextAlign.Center,
                    style = buttonTextStyle,
                )
            }
            // Drawn after the label at a fixed 16dp, whatever iconSize is.
            icon?.let { leadingIcon ->
                Icon(
                    imageVector = leadingIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .semantics(mergeDescendants = false) {
                            hideFromAccessibility()
                        },
                    tint = resolvedStyle.foregroundColor,
                )
            }
        }

        // The box centers its content, so the spinner sits over the invisible row.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(16.dp)
                    .semantics(mergeDescendants = false) {
                        hideFromAccessibility()
                    },
                color = contentColor,
                strokeWidth = 2.dp,
                trackColor = AeropayColors.popupLoadingSpinnerTrackColor,
            )
        }
    }
}

/**
 * Returns the single-line width of [label] if it fits in [maxWidth]; otherwise the width of
 * its widest wrapped line, capped at [maxWidth].
 */
@Composable
private fun rememberLeadingIconLabelWidth(
    label: String,
    style: TextStyle,
    maxWidth: Dp,
): Dp {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Keyed on every input that changes the result, so text is re-measured only when the label,
    // style, width or density changes.
    return remember(label, style, maxWidth, density) {
        with(density) {
            // Zero or negative space yields zero width instead of a measurement against an empty
            // constraint.
            if (maxWidth <= 0.dp) {
                0.dp
            } else {
                val maxWidthPx = maxWidth.roundToPx()
                // Unbounded, non-wrapping measurement gives the label's natural one-line width.
                val singleLineResult = textMeasurer.measure(
                    text = label,
                    style = style,
                    softWrap = false,
                    maxLines = 1,
                    constraints = Constraints(maxWidth = Constraints.Infinity),
                )
                // If the label fits, that width is returned as is. For example, a 200px label with
                // 246px available returns 200px in dp.
                if (singleLineResult.size.width <= maxWidthPx) {
                    singleLineResult.size.width.toDp()
                } else {
                    // Otherwise the label is re-measured, wrapping at the available width.
                    val wrappedResult = textMeasurer.measure(
                        text = label,
                        style = style,
                        constraints = Constraints(maxWidth = maxWidthPx),
                    )
                    // Each line's left-to-right extent is rounded up so sub-pixel glyphs are not
                    // clipped. For example, lines of 180.2px and 210.6px give 211px.
                    val wrappedTextWidth = (0 until wrappedResult.lineCount).maxOf { lineIndex ->
                        ceil(
                            wrappedResult.getLineRight(lineIndex) -
                                wrappedResult.getLineLeft(lineIndex),
                        ).toInt()
                    }
                    // Rounding up can pass the limit by a pixel, so the result is capped at
                    // maxWidth.
                    wrappedTextWidth.toDp().coerceAtMost(maxWidth)
                }
            }
        }
    }
}
