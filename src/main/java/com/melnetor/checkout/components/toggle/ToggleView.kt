/*
 * Renders a labeled switch and places the label according to config.labelStyle.position. START and
 * END put the label and the switch side by side in a Row, while TOP and BOTTOM stack them in a
 * Column, with a spacer of the resolved label spacing between them. ToggleView builds two slot
 * lambdas, one for the label text and one for ToggleDisplay, and the branch only chooses their
 * order and axis. ToggleDisplay sizes and clips a Material3 Switch and can lay indicator text over
 * it. The checked state is not held here: taps go to onCheckedChange, and the caller must pass the
 * new value back as checked.
 */
package com.melnetor.checkout.components.toggle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Both this function and ToggleDisplay call rememberResolvedToggleLayout with the same config, so
 * the spacing used here and the switch size used there come from one configuration.
 */
@Composable
fun ToggleView(
    checked: Boolean,
    config: ToggleComponentConfig,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val layout = rememberResolvedToggleLayout(config)
    val labelColor = config.labelStyle.color
    val labelFontSizeSp = config.labelStyle.fontSizeSp
    val labelFontWeight = config.labelStyle.fontWeight

    // The label style is built once per composition and shared by all four branches, so the label
    // text looks the same in every position.
    val resolvedLabelStyle = resolveScopedTextStyle(
        TextStyle(
            color = labelColor,
            fontSize = labelFontSizeSp.sp,
            fontWeight = labelFontWeight,
        ),
    )

    // An empty label draws nothing, but its slot is still placed. The spacer still adds
    // labelSpacing, and in START or END the weighted Box still takes the free width.
    val labelSlot: @Composable () -> Unit = {
        if (config.label.isNotEmpty()) {
            Text(text = config.label, style = resolvedLabelStyle)
        }
    }

    val displaySlot: @Composable () -> Unit = {
        ToggleDisplay(
            checked = checked,
            config = config,
            enabled = enabled,
            onCheckedChange = onCheckedChange,
        )
    }

    Column(modifier = modifier) {
        when (config.labelStyle.position) {
            LabelPosition.START -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the label box all the width left after the spacer and the
                    // switch column. Together with fillMaxWidth on the Row, this pushes the switch
                    // to the end edge, and a long label is held to the width left over.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        labelSlot()
                    }
                    Spacer(modifier = Modifier.width(layout.labelSpacing))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        displaySlot()
                    }
                }
            }
            LabelPosition.END -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        displaySlot()
                    }
                    Spacer(modifier = Modifier.width(layout.labelSpacing))
                    // This mirrors START: the switch comes first and the weighted label box fills
                    // the remaining width, aligned to its top start.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        labelSlot()
                    }
                }
            }
            LabelPosition.TOP -> {
                // Unlike the Row branches, this Column has no fillMaxWidth. The label and the
                // switch are centered on each other, not across the full available width.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    labelSlot()
                    Spacer(modifier = Modifier.height(layout.labelSpacing))
                    displaySlot()
                }
            }
            LabelPosition.BOTTOM -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    displaySlot()
                    Spacer(modifier = Modifier.height(layout.labelSpacing))
                    labelSlot()
                }
            }
        }
    }
}

@Composable
private fun ToggleDisplay(
    checked: Boolean,
    config: ToggleComponentConfig,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val toggleStyle = config.toggleStyle
    val layout = rememberResolvedToggleLayout(config)
    val toggleShape = RoundedCornerShape(layout.borderRadius)
    // The showIndicator check comes first, so when it is false both indicator strings are ignored
    // and no overlay is composed. For example, showIndicator true with checked true shows
    // activeIndicator.
    val indicatorText = when {
        !toggleStyle.showIndicator -> null
        checked -> config.activeIndicator
        else -> config.inactiveIndicator
    }

    // The Box fixes the switch to layout.width by layout.height. The clip cuts drawing to a
    // rounded rectangle with layout.borderRadius corners, and matchParentSize makes the Switch
    // fill exactly that area.
    Box(
        modifier = Modifier.size(width = layout.width, height = layout.height).clip(toggleShape),
    ) {
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.matchParentSize(),
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = toggleStyle.activeThumbColor,
                checkedTrackColor = toggleStyle.activeTrackColor,
                uncheckedThumbColor = toggleStyle.inactiveThumbColor,
                uncheckedTrackColor = toggleStyle.inactiveTrackColor,
            ),
        )
        // The overlay is composed after the Switch and also raised with zIndex(1f), so the
        // indicator text draws over the track, centered in the same clipped bounds.
        indicatorText?.let { label ->
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Transparent)
                    .zIndex(1f),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    style = resolveScopedTextStyle(
                        TextStyle(
                            color = toggleStyle.indicatorTextColor,
                            fontSize = toggleStyle.indicatorTextSizeSp.sp,
                            fontWeight = toggleStyle.indicatorFontWeight,
                        ),
                    ),
                )
            }
        }
    }
}
