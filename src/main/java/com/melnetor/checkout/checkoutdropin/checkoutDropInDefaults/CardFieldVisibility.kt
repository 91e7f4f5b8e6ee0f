/*
 * Default card field visibility: the consent flag is false.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardFieldVisibility {
    const val consentIsVisible: Boolean = false
}
