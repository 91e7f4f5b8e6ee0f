/*
 * Keeps one vertical padding constant, set to zero, for the card consent area.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object CardConsent {
    const val paddingVertical = 0f
}
