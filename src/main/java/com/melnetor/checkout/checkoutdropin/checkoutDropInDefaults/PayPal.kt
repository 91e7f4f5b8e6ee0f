/*
 * PayPal default: the showConsentComponent flag is true.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object PayPal {
    const val showConsentComponent: Boolean = true
}
