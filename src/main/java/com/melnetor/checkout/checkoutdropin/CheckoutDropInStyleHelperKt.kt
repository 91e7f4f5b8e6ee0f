package com.melnetor.checkout.checkoutdropin

import androidx.compose.ui.graphics.Color

/** Convert Compose Color to hex string for component style overrides. */
fun Color.toHex(): String {
    val a = (alpha * 255).toInt()
    val r = (red * 255).toInt()
    val g = (green * 255).toInt()
    val b = (blue * 255).toInt()
    // Opaque colours give #RRGGBB. Otherwise alpha leads as #AARRGGBB, and toInt truncates, so
    // alpha 0.5 gives 7F.
    return if (a == 255) {
        "#%02X%02X%02X".format(r, g, b)
    } else {
        "#%02X%02X%02X%02X".format(a, r, g, b)
    }
}
