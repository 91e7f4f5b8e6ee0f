/*
 * Groups the four colours that payment fields use for their states.
 */
package com.melnetor.checkout.theme

import androidx.compose.ui.graphics.Color

data class PaymentColors(
    val fieldBackground: Color,
    val fieldBorder: Color,
    val highlightedFieldBorder: Color,
    val success: Color
)
