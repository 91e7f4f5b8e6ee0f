/*
 * Text styling for one bank row label, with every field nullable so that merging can override any
 * subset.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

data class BankItemTextStyle(
    val color: Color? = null,
    val fontSize: Float? = null,
    val fontWeight: FontWeight? = null,
    val fontFamilyName: String? = null,
) {
    /**
     * Each non-null override field wins. For example, an override fontSize of 18f with a null
     * color over a base of 14f and primaryText gives 18f and primaryText.
     */
    fun merging(override: BankItemTextStyle?): BankItemTextStyle {
        if (override == null) return this
        return BankItemTextStyle(
            color = override.color ?: this.color,
            fontSize = override.fontSize ?: this.fontSize,
            fontWeight = override.fontWeight ?: this.fontWeight,
            fontFamilyName = override.fontFamilyName ?: this.fontFamilyName,
        )
    }
}
