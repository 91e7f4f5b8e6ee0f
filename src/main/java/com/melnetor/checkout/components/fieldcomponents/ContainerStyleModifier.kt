package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.melnetor.checkout.theme.PxpBorders

/**
 * Extension function to apply ContainerStyle to a Modifier.
 *
 * Order of application:
 * 1. Margin (creates spacing around the container)
 * 2. Opacity (alpha for the entire container)
 * 3. Background (fills the container area)
 * 4. Border (outline around the padded area)
 * 5. Padding (spacing inside the border)
 *
 * @param style The container style to apply
 * @return Modifier with all style properties applied
 */
fun Modifier.applyContainerStyle(style: ContainerStyle): Modifier {
    var modifier: Modifier = this

    // 1. Margin
    val margin = style.margin
    if (margin != null) {
        // Padding placed first in the chain acts as an outer margin, so the background, border and
        // clip all sit inside it.
        modifier = modifier.padding(margin)
    }

    // 2. Opacity
    val opacity = style.opacity
    if (opacity != null) {
        // Alpha before the background fades the fill, border and content together.
        modifier = modifier.alpha(opacity)
    }

    // 3. Background
    val backgroundColor = style.backgroundColor
    val shape = style.cornerRadius?.let { RoundedCornerShape(it) }

    if (backgroundColor != null) {
        modifier = if (shape != null) {
            // Clip before the background so the fill follows the rounded corners. The clip also
            // trims the content.
            modifier.clip(shape).background(backgroundColor)
        } else {
            modifier.background(backgroundColor)
        }
    } else if (shape != null) {
        // A corner radius without a background still clips the content to the rounded shape.
        modifier = modifier.clip(shape)
    }

    // 4. Border
    val borderColor = style.borderColor
    val borderWidth = style.borderWidth
    // Both color and width are required, and either one alone draws nothing.
    if (borderColor != null && borderWidth != null) {
        // Without a corner radius the border follows a square noRadius shape.
        modifier = modifier.border(
            width = borderWidth,
            color = borderColor,
            shape = shape ?: RoundedCornerShape(PxpBorders.noRadius)
        )
    }

    // 5. Padding (applied after border so it's inside the border)
    val padding = style.padding
    if (padding != null) {
        modifier = modifier.padding(padding)
    }

    return modifier
}

/**
 * Gets the effective vertical spacing for a container.
 *
 * @param style The container style
 * @return The spacing value, or default 16dp if not specified
 */
fun containerSpacing(style: ContainerStyle): Dp {
    return style.spacing ?: ContainerStyleDefaults.defaultSpacing
}

/**
 * Gets the effective horizontal spacing for a container.
 *
 * @param style The container style
 * @return The horizontal spacing value, or default 8dp if not specified
 */
fun containerHorizontalSpacing(style: ContainerStyle): Dp {
    return style.horizontalSpacing ?: ContainerStyleDefaults.defaultHorizontalSpacing
}
