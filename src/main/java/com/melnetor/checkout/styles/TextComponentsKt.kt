@file:JvmName("TextComponentsKt")

package com.melnetor.checkout.styles

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Applies the outlined text field style to create TextFieldColors
 */
@Composable
fun applyOutlinedTextFieldStyle(
    style: TextFieldStyle = TextFieldStyle.createDefault()
): TextFieldColors {
    // A null colors value builds the outlined colors from the style's own colors; a null one of
    // those keeps the Material 3 default taken from the current theme.
    return style.colors ?: OutlinedTextFieldDefaults.colors(
        focusedTextColor = style.textColor ?: Color.Unspecified,
        unfocusedTextColor = style.textColor ?: Color.Unspecified,
        focusedContainerColor = style.backgroundColor ?: Color.Unspecified,
        unfocusedContainerColor = style.backgroundColor ?: Color.Unspecified,
        cursorColor = style.cursorColor ?: Color.Unspecified,
        focusedBorderColor = style.focusedBorderColor ?: Color.Unspecified,
        unfocusedBorderColor = style.borderColor ?: Color.Unspecified,
        focusedLabelColor = style.labelColor ?: Color.Unspecified,
        unfocusedLabelColor = style.labelColor ?: Color.Unspecified,
        errorBorderColor = style.errorColor ?: Color.Unspecified,
        errorLabelColor = style.errorColor ?: Color.Unspecified,
        errorSupportingTextColor = style.errorColor ?: Color.Unspecified
    )
}
