/*
 * Holds the label appearance for a toggle. By default the label is black 16sp normal-weight text
 * placed at END with 8dp spacing.
 */
package com.melnetor.checkout.components.toggle

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ToggleLabelStyle(
    val color: Color = Color.Black,
    val fontSizeSp: Float = 16f,
    val fontWeight: FontWeight = FontWeight.Normal,
    val position: LabelPosition = LabelPosition.END,
    val spacing: Dp = 8.dp,
)
