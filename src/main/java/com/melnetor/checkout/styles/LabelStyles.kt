/*
 * Pairs the text styles for checked and unchecked labels. Both are 14.sp; they differ in color,
 * and in weight, Medium versus Normal.
 */
package com.melnetor.checkout.styles

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class LabelStyles(
    var checked: TextStyle = TextStyle(
        fontSize = 14.sp,
        color = Color(0xFF0070BA),
        fontWeight = FontWeight.Medium
    ),
    var unchecked: TextStyle = TextStyle(
        fontSize = 14.sp,
        color = Color(0xFF212529),
        fontWeight = FontWeight.Normal
    )
)
