/*
 * Groups size, spacing and alignment settings for the card brand selector; horizontalAlignment is
 * a Compose object, so it cannot be const.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

import androidx.compose.ui.Alignment

internal object CardBrandSelector {
    const val cardWidth = 48f
    const val cardHeight = 32f
    const val cardSpacing = 2f
    const val horizontalContentPadding = 0f
    val horizontalAlignment = Alignment.End
}
