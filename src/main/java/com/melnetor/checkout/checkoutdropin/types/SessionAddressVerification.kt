package com.melnetor.checkout.checkoutdropin.types

// ─── Address verification ─────────────────────────────────────────────────────

data class SessionAddressVerification(
    val countryCode: String? = null,
    val houseNumberOrName: String? = null,
    val postalCode: String? = null,
)
