/*
 * Holds optional visual settings for a field, where null means "not set", and layers one set of
 * settings over another. merging builds a new style by taking each property from the override when
 * it is non-null and from the receiver otherwise. Because null means unset, an override can
 * replace a base value but can never clear it back to null.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

// Styling for every field type.
data class FieldStyle(
    val labelSpacing: Dp? = null,
    val requiredIconColor: Color? = null,
    val color: Color? = null,
    val labelColor: Color? = null,
    val valueColor: Color? = null,
    val backgroundColor: Color? = null,
    val borderColor: Color? = null,
    val borderWidth: Dp? = null,
    val cornerRadius: Dp? = null,
    val padding: PaddingValues? = null,
    val margin: PaddingValues? = null,
    val textStyle: TextStyle? = null,
    val opacity: Float? = null,
    val spinnerColor: Color? = null,
) {
    /** Merges [override] on top: override's non-null props win, defaults fill the gaps. */
    internal fun merging(override: FieldStyle?): FieldStyle {
        // With no override, the receiver itself is returned rather than a copy.
        if (override == null) return this
        // Example: base color Red with borderWidth 1.dp, merged with override color Blue and
        // borderWidth null, gives color Blue and borderWidth 1.dp. A property added to the class
        // must also be listed here, or the merged result leaves it at its null default.
        return FieldStyle(
            labelSpacing = override.labelSpacing ?: labelSpacing,
            requiredIconColor = override.requiredIconColor ?: requiredIconColor,
            color = override.color ?: color,
            labelColor = override.labelColor ?: labelColor,
            valueColor = override.valueColor ?: valueColor,
            backgroundColor = override.backgroundColor ?: backgroundColor,
            borderColor = override.borderColor ?: borderColor,
            borderWidth = override.borderWidth ?: borderWidth,
            cornerRadius = override.cornerRadius ?: cornerRadius,
            padding = override.padding ?: padding,
            margin = override.margin ?: margin,
            textStyle = override.textStyle ?: textStyle,
            opacity = override.opacity ?: opacity,
            spinnerColor = override.spinnerColor ?: spinnerColor,
        )
    }
}
