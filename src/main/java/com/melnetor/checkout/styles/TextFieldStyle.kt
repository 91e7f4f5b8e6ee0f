/*
 * Bundles the colors and text styles of a text field into one mutable data class; every field has
 * a preset default except colors and contentPadding, which stay null until set.
 */
package com.melnetor.checkout.styles

import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpThemeColors

data class TextFieldStyle(
    var textColor: Color? = Color(0xFF09090C),
    var textStyle: TextStyle? = TextStyle(fontSize = 16.sp),
    var backgroundColor: Color? = Color.White,
    var cursorColor: Color? = PxpThemeColors.primaryColor,

    var borderColor: Color? = Color(0xFFD9DCDE),
    var focusedBorderColor: Color? = PxpThemeColors.primaryColor,
    var labelColor: Color? = Color(0xFF757D82),
    var errorColor: Color? = Color(0xFFB00020),
    var errorTextStyle: TextStyle? = TextStyle(fontSize = 12.sp),

    var colors: TextFieldColors? = null,
    var contentPadding: Modifier? = null
) {
    companion object {
        /**
         * Returns a new instance on each call, so a caller that changes its var fields never
         * alters another caller's style.
         */
        fun createDefault(): TextFieldStyle {
            return TextFieldStyle()
        }
    }
}
