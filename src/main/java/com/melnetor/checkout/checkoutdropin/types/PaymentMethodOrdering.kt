package com.melnetor.checkout.checkoutdropin.types

// ─── Payment method ordering ──────────────────────────────────────────────────

data class PaymentMethodOrdering(
    val mode: PaymentMethodOrderingMode? = null,
    /** Explicit ordering list for [PaymentMethodOrderingMode.MANUAL] mode. */
    val manualOrder: List<String>? = null,
    /** Additional data for [PaymentMethodOrderingMode.DYNAMIC] mode. */
    val dynamicOptions: DynamicOptions? = null,
)
