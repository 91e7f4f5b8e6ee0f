/*
 * Card-on-file defaults: token deletion and expiry editing allowed, CVC not required, limitTokens
 * 5.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardOnFile {
    const val allowDeleteToken: Boolean = true
    const val isExpiryDateEditable: Boolean = true
    const val limitTokens: Int = 5
    const val isCvcRequired: Boolean = false
}
