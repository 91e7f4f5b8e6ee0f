/*
 * Card-on-file submission default: the useCardOnFile flag is true.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardSubmitCOF {
    const val useCardOnFile: Boolean = true
}
