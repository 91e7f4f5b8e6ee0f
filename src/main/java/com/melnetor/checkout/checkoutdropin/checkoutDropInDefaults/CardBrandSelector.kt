/*
 * Card brand selector default: the transparent brand image flag is off.
 */
package com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults

internal object CardBrandSelector {
    const val useTransparentCardBrandImage: Boolean = false
}
