package com.melnetor.checkout.fonts

import android.graphics.Typeface
import android.os.Build
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * Keys are all lower case, so a lookup only matches lower-cased input.
 */
val fontFamilyMap = mapOf(
    "roboto" to "Roboto",
    "roboto condensed" to "Roboto Condensed",
    "noto sans" to "Noto Sans",
    "droid sans" to "Droid Sans",
    "droid serif" to "Droid Serif",
    "droid sans mono" to "Droid Sans Mono",
    "serif" to "serif",
    "sans-serif" to "sans-serif",
    "monospace" to "monospace",
    "cursive" to "cursive"
)

/**
 * Multiplies size and line height, e.g. 1.5f turns 16.sp into 24.sp; Unspecified values stay
 * unchanged.
 */
fun TextStyle.scaled(scalePercentage: Float = 1.0f): TextStyle {
    val scaledFontSize = if (this.fontSize != TextUnit.Unspecified) this.fontSize * scalePercentage else this.fontSize
    val scaledLineHeight = if (this.lineHeight != TextUnit.Unspecified) this.lineHeight * scalePercentage else this.lineHeight

    return this.copy(
        fontSize = scaledFontSize,
        lineHeight = scaledLineHeight
    )
}

// Before API 28 only bold/normal is available, so weights from SemiBold upwards map to bold.
private fun createTypefaceWithWeight(typeface: Typeface, weight: FontWeight): Typeface {
    // From API 28 the exact numeric weight is used, and italic is off.
    if (Build.VERSION.SDK_INT >= 28) {
        return Typeface.create(typeface, weight.weight, false)
    }
    // For example, Medium (500) becomes NORMAL and SemiBold (600) becomes BOLD.
    val style = if (weight >= FontWeight.SemiBold) Typeface.BOLD else Typeface.NORMAL
    return Typeface.create(typeface, style)
}
