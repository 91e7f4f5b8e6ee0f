/*
 * Pairs an optional vaulting status with an optional userIdToken, both defaulting to null.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalVaultStatus(
    val status: PayPalVaultingStatus? = null,
    val userIdToken: String? = null
)
