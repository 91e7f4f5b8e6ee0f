/*
 * Holds icon, font, padding and spacing constants for the no-payment-methods view.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object NoPaymentMethods {
    const val iconSize = 28f
    const val fontSize = 15f
    const val padding = 16f
    const val itemSpacing = 8f
}
