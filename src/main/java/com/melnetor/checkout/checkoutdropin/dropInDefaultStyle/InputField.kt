/*
 * Gives input fields a fixed height and font sizes that are read from PxpTextAppearance and
 * PxpIcons each time they are accessed.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpIcons
import com.melnetor.checkout.theme.PxpTextAppearance

internal object InputField {
    const val height = 45f

    val textFontSize: TextUnit get() = PxpTextAppearance.fieldInput.fontSize
    val labelFontSize: TextUnit get() = PxpTextAppearance.fieldLabel.fontSize
    val errorFontSize: TextUnit get() = PxpTextAppearance.validationMessage.fontSize
    /**
     * Turns the numeric value of PxpIcons.medium into sp, so the flag size matches that icon
     * size's number.
     */
    val flagFontSize: TextUnit get() = PxpIcons.medium.value.sp
}
