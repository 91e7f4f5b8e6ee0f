/*
 * Scales a container style's corner radius, padding, margin, spacing and horizontal spacing by the
 * view context's scale percentage, and remembers the result for each style and scale pair.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melnetor.checkout.theme.LocalComponentViewContext

@Composable
internal fun rememberResolvedContainerStyle(style: ContainerStyle): ContainerStyle {
    val context = LocalComponentViewContext.current

    return remember(style, context.scalePercentage) {
        when {
            // At a scale of exactly 1 the same instance comes back uncopied; in the scaled copy,
            // null fields stay null.
            context.scalePercentage == 1f -> style
            else ->
                style.copy(
                    cornerRadius = style.cornerRadius?.let { context.scaledDp(it) },
                    padding = style.padding?.let { context.scaledPadding(it) },
                    margin = style.margin?.let { context.scaledPadding(it) },
                    spacing = style.spacing?.let { context.scaledDp(it) },
                    horizontalSpacing = style.horizontalSpacing?.let { context.scaledDp(it) },
                )
        }
    }
}
