/*
 * Holds the default look of consumer-data inputs: font sizes and weights, paddings, and one input
 * style per field state, with the styles differing only in border colour.
 * ConsumerDataFieldComponentConfig uses inputStyles as its default.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.components.aeropaybutton.views.AeropayColors
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults

internal object ConsumerDataFieldDefaults {
    const val componentType = "aeropayDataCollection"

    val labelFontSize: TextUnit = 14.sp
    val labelFontWeight = FontWeight.Bold

    val inputFontSize: TextUnit = 14.sp
    val inputFontWeight = FontWeight.Normal

    val guideTextFontSize: TextUnit = 12.sp
    val guideTextFontWeight = FontWeight.Normal

    val guideTextTopPadding: Dp = 8.dp
    val invalidTextTopPadding: Dp = 8.dp

    // AeroPay input padding: 8dp on top, end, bottom; 12dp on start
    private val padding = PaddingValues(
        start = 12.dp,
        top = 8.dp,
        end = 8.dp,
        bottom = 8.dp
    )

    /**
     * padding and inputTextStyle must stay declared above inputStyles. Object properties
     * initialize in order, and inputStyle reads both while inputStyles is being built, so moving
     * them below would pass null.
     */
    private val inputTextStyle = TextStyle(
        fontSize = inputFontSize,
        fontWeight = inputFontWeight
    )

    val inputStyles = FieldInputStateStyles(
        base = inputStyle(AeropayColors.inactiveBorder),
        active = inputStyle(FieldStyleDefaults.borderColorActive),
        valid = inputStyle(FieldStyleDefaults.borderColorValid),
        invalid = inputStyle(FieldStyleDefaults.borderColorInvalid)
    )

    /**
     * Every state style shares a 1dp border, 4dp corners, a 40dp minimum height and the same
     * padding and text style; only the border colour varies.
     */
    private fun inputStyle(borderColor: Color): FieldInputStyle = FieldInputStyle(
        borderColor = borderColor,
        borderWidth = 1.dp,
        cornerRadius = 4.dp,
        padding = ConsumerDataFieldDefaults.padding,
        minHeight = 40.dp,
        textStyle = inputTextStyle
    )
}
