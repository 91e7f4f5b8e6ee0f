/*
 * Gathers the default font sizes, weights, colors, border, corner radius and shadow measurements
 * for a bank row in one internal object. resolvedSelectionIndicatorColor falls back to its
 * selectionIndicatorColor.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.components.aeropaybutton.views.AeropayColors

internal object BankItemStyleDefaults {
    /**
     * Font sizes are plain Floats, matching the Float type of BankItemTextStyle.fontSize, not sp
     * units.
     */
    const val bankNameFontSize = 16f
    val bankNameFontWeight: FontWeight = FontWeight.SemiBold
    const val accountSummaryFontSize = 14f
    val accountSummaryFontWeight: FontWeight = FontWeight.Normal
    const val accountNameFontSize = 14f
    val accountNameFontWeight: FontWeight = FontWeight.Normal

    val bankNameColor = AeropayColors.primaryText
    val accountSummaryColor = AeropayColors.primaryText
    val accountNameColor = AeropayColors.secondaryText

    val containerBackgroundColor = Color.White
    val containerBorderColor = AeropayColors.generalLineLight
    val containerBorderWidth = 1.dp
    val containerCornerRadius = 12.dp

    /**
     * The selected and unselected indicator colors come from different palette entries.
     */
    val selectionIndicatorColor = AeropayColors.accent
    val unselectedSelectionIndicatorColor = AeropayColors.generalLineDark

    val shadowRadius = 12.dp
    val shadowY = 6.dp
}
