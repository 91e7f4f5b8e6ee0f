/*
 * Defaults for the card-storage consent checkbox: it starts unchecked, with fixed label text and
 * font size.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardConsent {
    const val initialChecked: Boolean = false
    const val label: String = "I agree to store my card information for faster checkout in the future"
    const val fontSize: Int = 14
}
