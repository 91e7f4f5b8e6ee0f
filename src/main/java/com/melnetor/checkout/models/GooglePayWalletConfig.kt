/*
 * Carries optional Google Pay merchant identifiers, both null unless given.
 */
package com.melnetor.checkout.models

data class GooglePayWalletConfig(
    val merchantId: String? = null,
    val merchantName: String? = null
)
