package com.melnetor.checkout.checkoutdropin.types

// ─── Update session details ───────────────────────────────────────────────────

data class UpdateSessionDetailsRequest(
    val addressVerification: SessionAddressVerification? = null,
    val allowTransaction: Boolean? = null,
)
