/*
 * Picks the FieldStyle for Aeropay buttons by merging caller ButtonStateStyles over defaults and
 * then applying the disabled or loading state. The link-bank button merges the caller's base onto
 * an outlined white default. The popup action button uses the caller's base instead of the enabled
 * default. Both dimming helpers back off when the caller has already set opacity; the loading one
 * also backs off for a background color.
 */
@file:JvmName("AeropayColorsKt")

package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

/**
 * Link-bank buttons have no disabled state; only loading changes the merged base.
 */
fun resolveLinkBankButtonStyle(
    buttonStyles: ButtonStateStyles?,
    loading: Boolean = false
): FieldStyle {
    val defaultBase = FieldStyle(
        backgroundColor = Color.White,
        color = AeropayColors.accent,
        borderColor = AeropayColors.accent,
        borderWidth = 1.dp,
        cornerRadius = 4.dp,
        padding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    )

    val base = defaultBase.merging(buttonStyles?.base)
    if (loading) {
        return applyLoadingButtonStyle(base, buttonStyles?.loading)
    }
    return base
}

fun resolvePopupActionButtonStyle(
    buttonStyles: ButtonStateStyles?,
    disabled: Boolean,
    loading: Boolean
): FieldStyle {
    val base = buttonStyles?.base ?: AeropayColors.defaultEnabledButtonStyle
    // Loading wins over disabled, so disabled=true with loading=true gives the loading style.
    if (disabled && !loading) {
        return applyDefaultDisabledButtonStyle(base, buttonStyles?.disabled)
    }
    if (loading) {
        return applyLoadingButtonStyle(base, buttonStyles?.loading)
    }
    return base
}

fun resolvePopupActionButtonLoadingIndicatorColor(
    buttonStyles: ButtonStateStyles?,
    fallback: Color = AeropayColors.defaultLoadingSpinnerColor
): Color {
    // Takes the first non-null value: loading spinnerColor, then loading color, then base color,
    // then fallback.
    return buttonStyles?.loading?.spinnerColor
        ?: buttonStyles?.loading?.color
        ?: buttonStyles?.base?.color
        ?: fallback
}

private fun applyDefaultDisabledButtonStyle(base: FieldStyle, disabled: FieldStyle?): FieldStyle {
    var s = base.merging(disabled)
    // Adds 0.5 opacity only when the caller's disabled style sets no opacity of its own.
    if (disabled?.opacity == null) {
        s = s.merging(FieldStyle(opacity = 0.5f))
    }
    return s
}

private fun applyLoadingButtonStyle(base: FieldStyle, loading: FieldStyle?): FieldStyle {
    if (loading == null) {
        // Sets the background alpha to 0.5 outright rather than halving it. A null background
        // stays null.
        return base.copy(backgroundColor = base.backgroundColor?.copy(alpha = 0.5f))
    }
    val merged = base.merging(loading)
    // A caller background or opacity means the loading style already handles dimming, so no alpha
    // is forced.
    if (loading.backgroundColor != null || loading.opacity != null) {
        return merged
    }
    return merged.copy(backgroundColor = merged.backgroundColor?.copy(alpha = 0.5f))
}
