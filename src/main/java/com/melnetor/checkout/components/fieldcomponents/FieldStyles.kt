/*
 * Turns a field's state and style settings into the text style and input style it is drawn with.
 * resolveFieldValidationDisplay maps the focus, touched and validity flags to a display state.
 * resolveInputStyle then picks that state's style, falling back first to base and then to
 * FieldStyleDefaults. Message and label text styles take the base input style's font family when
 * they set none of their own, and then go through resolveScopedTextStyle.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
internal fun resolveFieldMessageTextStyle(
    style: FieldMessageStyle,
    fallback: FieldMessageStyle,
    styles: FieldInputStateStyles?,
    color: Color
): TextStyle {
    // Precondition: when style.textStyle is null, fallback.textStyle must be set, or the !!
    // throws.
    val textStyle = style.textStyle ?: fallback.textStyle!!
    val family = textStyle.fontFamily ?: inputBaseFontFamily(styles)
    val resolved = textStyle.resolveScopedTextStyle(family)
    // Color priority is the style's own color, then the fallback's, then the color the caller
    // passes.
    val resolvedColor = style.color ?: fallback.color ?: color
    return resolved.copy(color = resolvedColor)
}

@Composable
internal fun resolveFieldLabelTextStyle(
    style: FieldLabelStyle,
    styles: FieldInputStateStyles?
): TextStyle {
    val defaultStyle = FieldStyleDefaults.defaultLabelStyle()
    // defaultLabelStyle builds its style with PxpTextAppearance.fieldLabel, which supplies the
    // text style when the given style has none.
    val textStyle = style.textStyle ?: defaultStyle.textStyle!!
    val family = textStyle.fontFamily ?: inputBaseFontFamily(styles)
    return textStyle.resolveScopedTextStyle(family)
}

internal fun inputBaseFontFamily(styles: FieldInputStateStyles?): FontFamily? {
    val style = styles?.base
    return style?.textStyle?.fontFamily
}

internal fun resolveFieldValidationDisplay(
    touched: Boolean,
    isFocused: Boolean,
    isInvalid: Boolean,
    isValid: Boolean
): FieldValidationDisplay {
    // Order sets priority. Focus beats validity, and INVALID is checked before VALID, so
    // touched=true, isInvalid=true, isValid=true gives INVALID. An untouched field stays PRISTINE
    // whatever its validity.
    return when {
        isFocused -> FieldValidationDisplay.ACTIVE
        touched && isInvalid -> FieldValidationDisplay.INVALID
        touched && isValid -> FieldValidationDisplay.VALID
        else -> FieldValidationDisplay.PRISTINE
    }
}

internal fun resolveInputStyle(
    inputStyles: FieldInputStateStyles?,
    displayState: FieldValidationDisplay
): FieldInputStyle {
    val styles = inputStyles ?: FieldStyleDefaults.createInputStateStyles()
    // A null base falls back to the default style, and any state left null in the set falls back
    // to base.
    val base = styles.base ?: FieldStyleDefaults.defaultInputStyle()
    return when (displayState) {
        FieldValidationDisplay.PRISTINE -> base
        FieldValidationDisplay.ACTIVE -> styles.active ?: base
        FieldValidationDisplay.VALID -> styles.valid ?: base
        FieldValidationDisplay.INVALID -> styles.invalid ?: base
    }
}
