/*
 * Holds nullable card display flags; resolvedCardDisplayConfig treats each null as true.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

class DropInCardConfig(
    var showCOF: Boolean? = null,
    var showNewCard: Boolean? = null
)
