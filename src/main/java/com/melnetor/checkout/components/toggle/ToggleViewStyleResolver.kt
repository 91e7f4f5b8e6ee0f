/*
 * Multiplies the toggle's label spacing, width, height and corner radius by the view context's
 * scalePercentage, and caches the result across recompositions.
 */
package com.melnetor.checkout.components.toggle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melnetor.checkout.theme.LocalComponentViewContext

@Composable
fun rememberResolvedToggleLayout(config: ToggleComponentConfig): ResolvedToggleLayout {
    val scale = LocalComponentViewContext.current.scalePercentage
    val labelStyle = config.labelStyle
    val skin = config.toggleStyle
    // Recomputed only when the label style, toggle style or scale changes, with the keys compared
    // by equality.
    return remember(labelStyle, skin, scale) {
        ResolvedToggleLayout(
            labelSpacing = config.labelStyle.spacing * scale,
            width = config.toggleStyle.width * scale,
            height = config.toggleStyle.height * scale,
            borderRadius = config.toggleStyle.borderRadius * scale,
        )
    }
}
