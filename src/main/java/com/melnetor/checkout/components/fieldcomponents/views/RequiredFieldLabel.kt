/*
 * Draws a label and, when required, a colored asterisk placed just after the end of the label's
 * first line, capped so it stays inside the available width. The label reports its layout into a
 * remembered state, and the asterisk's offset lambda reads that state, so the asterisk moves once
 * the label has been measured.
 */
package com.melnetor.checkout.components.fieldcomponents.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
internal fun RequiredFieldLabel(text: String, style: TextStyle, required: Boolean, color: Color, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    BoxWithConstraints(modifier) {
        // Rightmost x position the asterisk may take, in pixels
        val maxOffsetPx = with(density) {
            // 12dp matches the label's end padding, and the coercion keeps the cap at zero when
            // the box is narrower than that.
            maxWidth.minus(12.dp).coerceAtLeast(0.dp).toPx()
        }
        // A change to any key starts a fresh null state, so the previous label's layout is not
        // reused; until the new layout arrives, the asterisk sits at just 4dp.
        val textLayout = remember(text, style, maxWidth, required) {
            mutableStateOf<TextLayoutResult?>(null)
        }
        Box(modifier = Modifier) {
            Text(
                text = text,
                // Leave room at the end for the asterisk
                modifier = Modifier.padding(end = 12.dp),
                style = style,
                onTextLayout = {
                    textLayout.value = it
                },
            )
            if (required) {
                val requiredStyle = style.copy(color = color)
                val offset = Modifier.offset {
                    // With the first line ending at 100px, density 2 (4dp is 8px) and a 150dp
                    // width (cap 276px), x comes out as 108.
                    val x = ((textLayout.value?.getLineRight(0) ?: 0F) + with(density) { 4.dp.toPx() })
                        .coerceAtMost(maxOffsetPx)
                        .roundToInt()
                    IntOffset(x, 0)
                }
                Text(
                    text = "*",
                    modifier = offset.semantics { hideFromAccessibility() },
                    style = requiredStyle,
                )
            }
        }
    }
}
