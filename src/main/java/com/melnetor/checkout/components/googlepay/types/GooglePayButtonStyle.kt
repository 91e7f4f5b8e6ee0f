/*
 * Immutable appearance settings for the Google Pay button; every field has a default, such as BUY
 * and DARK.
 */
package com.melnetor.checkout.components.googlepay.types

data class GooglePayButtonStyle(
    val type: GooglePayButtonType = GooglePayButtonType.BUY,
    val theme: GooglePayButtonTheme = GooglePayButtonTheme.DARK,
    val cornerRadius: Int = 100,
    val buttonHeightDp: Int = 48,
    val scalePercentage: Float = 1.0f
)
