/*
 * Holds a button's size and look as one immutable value. Height, radius, padding and border width
 * are plain Ints, while spacing, elevation and shadow take their Dp and Color defaults from the
 * shared theme objects.
 */
package com.melnetor.checkout.styles.payout

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpComponentStyles
import com.melnetor.checkout.theme.PxpElevation
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Change single fields with named arguments or copy; any value not given keeps the default shown
 * here.
 */
data class ButtonLayoutStyle(
    val buttonHeight: Int = 48,
    val borderRadius: Int = 3,
    val padding: Int = 0,
    val borderWidth: Int = 1,
    val horizontalPadding: Dp = PxpComponentStyles.Button.horizontalPadding,
    val verticalPadding: Dp = PxpComponentStyles.Button.verticalPadding,
    val elevation: Dp = PxpElevation.buttonElevation,
    val shadowColor: Color = PxpThemeColors.shadowColor,
    val margin: Dp = 0.dp
) {
    companion object {
        fun createDefault(): ButtonLayoutStyle = ButtonLayoutStyle()
    }
}
