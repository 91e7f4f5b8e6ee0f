/*
 * Holds two fixed Compose colors, shared through one singleton object.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.ui.graphics.Color

internal object AeropayButtonColors {
  val label = Color.White
  val description = Color(0xFF758CFF)
}
