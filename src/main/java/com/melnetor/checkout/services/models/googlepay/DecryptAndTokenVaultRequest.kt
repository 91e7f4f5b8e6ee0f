/*
 * Pairs a required token string with optional customer consent, which defaults to null.
 */
package com.melnetor.checkout.services.models.googlepay

internal data class DecryptAndTokenVaultRequest(
    val token: String,
    val customerConsent: DecryptAndTokenVaultCustomerConsent? = null,
)
