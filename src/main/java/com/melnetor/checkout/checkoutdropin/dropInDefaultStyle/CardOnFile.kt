/*
 * Takes every card-on-file font size from InputField through getters, so each read returns
 * InputField's current value; only the submit padding is a fixed constant.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

import androidx.compose.ui.unit.TextUnit

internal object CardOnFile {
    val cardNumberFontSize: TextUnit get() = InputField.textFontSize
    val expiryDateFontSize: TextUnit get() = InputField.textFontSize
    val labelFontSize: TextUnit get() = InputField.labelFontSize
    val valueFontSize: TextUnit get() = InputField.textFontSize
    val detailLabelFontSize: TextUnit get() = InputField.labelFontSize

    const val submitPaddingVertical = 12f
}
