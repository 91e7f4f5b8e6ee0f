/*
 * Holds fixed style values for an intro panel: colors from AeropayColors, dp spacing and corner
 * size, a plain font size, and weights for title, description and emphasized text.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.views.AeropayColors

object ScreenIntroStyleDefaults {
    val foregroundColor: Color = AeropayColors.primaryText
    val backgroundColor: Color = AeropayColors.infoBackground
    val cornerRadius: Dp = 12.dp
    val horizontalPadding: Dp = 16.dp
    val verticalPadding: Dp = 12.dp
    val contentSpacing: Dp = 8.dp
    /**
     * A plain Float, not a text-size unit, so it must be converted wherever it is used.
     */
    const val fontSize: Float = 14f
    val titleFontWeight: FontWeight = FontWeight.Bold
    val descriptionFontWeight: FontWeight = FontWeight.Normal
    val strongFontWeight: FontWeight = FontWeight.Bold
}
