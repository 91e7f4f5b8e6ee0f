/*
 * Card submit defaults: disableUntilValidated and useUnityAuthenticationStrategy are true, font
 * size 16.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardSubmit {
    const val disableUntilValidated: Boolean = true
    const val useUnityAuthenticationStrategy: Boolean = true
    const val fontSize: Int = 16
}
