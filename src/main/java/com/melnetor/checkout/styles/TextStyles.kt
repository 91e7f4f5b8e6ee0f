/*
 * Groups the text styles for body text, labels, errors, links and branding into one mutable data
 * class, each field starting from a preset style.
 */
package com.melnetor.checkout.styles

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

data class TextStyles(
    var textStyle: TextStyle = TextStyle(fontSize = 14.sp),
    var labelStyles: LabelStyles = LabelStyles(),
    var errorStyle: TextStyle = TextStyle(
        color = Color(0xFFD32F2F),
        fontSize = 12.sp
    ),
    var linkTextStyle: TextStyle = TextStyle(
        color = Color(0xFF0070BA),
        fontSize = 14.sp,
        textDecoration = TextDecoration.Underline
    ),
    var brandingStyle: TextStyle = TextStyle(
        color = Color(0xFF0070BA),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
)
