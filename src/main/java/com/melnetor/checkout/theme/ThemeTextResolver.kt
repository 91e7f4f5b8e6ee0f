package com.melnetor.checkout.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.melnetor.checkout.fonts.scaled

/**
 * Shared text-style resolver for themed type roles. The font family is taken from the preferred
 * family, then the base style, then the default family, and the result is scaled.
 */
internal object ThemeTextResolver {
    fun resolve(
        base: TextStyle,
        scalePercentage: Float = 1f,
        defaultFontFamily: FontFamily? = null,
        preferredFontFamily: FontFamily? = null
    ): TextStyle {
        // preferredFontFamily overrides the base style's own family. defaultFontFamily applies
        // only when both are null.
        val resolvedBase = base.copy(
            fontFamily = preferredFontFamily ?: (base.fontFamily ?: defaultFontFamily)
        )
        // Scaling is applied to the copy after the family is chosen, leaving base untouched.
        return resolvedBase.scaled(scalePercentage)
    }
}
