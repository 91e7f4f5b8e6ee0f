/*
 * Holds the Aeropay color palette and two ready-made button styles built from it. The enabled
 * style is an accent fill with white text. The disabled style uses the muted foreground and
 * background pair. Both use 4 dp corners and 16 by 14 dp padding.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

/** Status and structural colors plus the default button styles used by the Aeropay views. */
object AeropayColors {
    val primaryText = Color(0xFF090C0C)
    val secondaryText = Color(0xFF757D82)
    val accent = Color(0xFF292CF5)
    /**
     * Aliases accent, so changing accent also changes the active border and the focus tint below
     * it.
     */
    val activeBorder = accent
    /**
     * Same hue as the active border at a fixed 25% alpha.
     */
    val activeFocus = activeBorder.copy(alpha = 0.25f)
    val inactiveBorder = Color(0xFFB9BDC0)
    val error = Color(0xFFED2D3D)
    val errorBackground = Color(0xFFFDEAEC)
    val infoBackground = Color(0xFFDBEDFA)
    val disabledButtonForeground = Color(0xFFB7BCC6)
    val disabledButtonBackground = Color(0xFFF1F3F6)
    val generalLineDark = Color(0xFF090C0C)
    val generalLineLight = Color(0xFFD9DCDE)
    val popupBackground = Color(0xFFFFFFFF)
    val defaultLoadingSpinnerColor = Color(0xFF2F3BFF)
    val popupLoadingSpinnerTrackColor = Color(0xFFE9EAEC)

    val defaultEnabledButtonStyle = FieldStyle(
        backgroundColor = accent,
        color = Color.White,
        cornerRadius = 4.dp,
        padding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    )

    val defaultDisabledButtonStyle = FieldStyle(
        backgroundColor = disabledButtonBackground,
        color = disabledButtonForeground,
        cornerRadius = 4.dp,
        padding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    )
}
