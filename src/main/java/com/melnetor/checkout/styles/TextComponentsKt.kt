@file:JvmName("TextComponentsKt")

package com.melnetor.checkout.styles

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable

/**
 * Applies the outlined text field style to create TextFieldColors
 */
@Composable
fun applyOutlinedTextFieldStyle(
    style: TextFieldStyle = TextFieldStyle.createDefault()
): TextFieldColors {
    // A null colors value falls back to Material 3 outlined defaults taken from the current theme.
    return style.colors ?: OutlinedTextFieldDefaults.colors()
}
