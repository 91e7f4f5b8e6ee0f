/*
 * Optional button look overrides; each field stays null when unset.
 */
package com.melnetor.checkout.checkoutdropin.types

data class ButtonBranding(
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val shape: ButtonShape? = null
)
