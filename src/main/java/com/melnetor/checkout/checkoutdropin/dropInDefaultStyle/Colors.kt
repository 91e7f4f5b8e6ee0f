/*
 * Gathers the default drop-in colors as Compose Color values built from hex literals, used for
 * panel, text, titles, focus and buttons.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

import androidx.compose.ui.graphics.Color

internal object Colors {
    val panelBackground = Color(0xFFF7F8F8)
    val text = Color(0xFF09090C)
    val sectionTitle = Color(0xFF6B7280)
    val focus = Color(0xFF0066CC)
    val buttonBackground = Color(0xFF292CF5)
    val buttonText = Color(0xFFFFFFFF)
}
