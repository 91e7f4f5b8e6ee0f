/*
 * Holds fixed height and corner radius values for drop-in buttons as compile-time Float constants.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

internal object Button {
    const val height = 42f
    const val borderRadius = 3f
    const val borderRadiusSquared = 4f
    const val borderRadiusRounded = 100f
}
