/*
 * Defines a single default icon size as a compile-time Float constant.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object Icon {
    const val size = 24f
}
