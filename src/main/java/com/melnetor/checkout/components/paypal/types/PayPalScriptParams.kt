/*
 * Holds four mutable optional strings for the script, each defaulting to null.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalScriptParams(
    var cspNonce: String? = null,
    var clientToken: String? = null,
    var pageType: String? = null,
    var userIdToken: String? = null
)
