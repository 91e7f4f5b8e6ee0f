/*
 * Button appearance settings: colors and font may be null, while radius and height are required Dp
 * values.
 */
package com.melnetor.checkout.checkoutdropin

import androidx.compose.ui.unit.Dp

data class DropInButtonStyles(
    val backgroundColor: String?,
    val textColor: String?,
    val borderRadius: Dp,
    val height: Dp,
    val fontFamily: String?,
)
