/*
 * Sets the section header font size and bottom padding as Float constants.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object SectionHeader {
    const val fontSize = 13f
    const val paddingBottom = 8f
}
