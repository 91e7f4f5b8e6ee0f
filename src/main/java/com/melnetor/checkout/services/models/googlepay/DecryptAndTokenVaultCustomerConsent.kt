/*
 * Pairs a consent flag with the merchant's shopper identifier, and both fields are required.
 */
package com.melnetor.checkout.services.models.googlepay

internal data class DecryptAndTokenVaultCustomerConsent(
    val hasCustomerConsent: Boolean,
    val merchantShopperId: String,
)
