package com.melnetor.checkout.checkoutdropin.types

/**
 * Payment methods offered for quick selection.
 */
data class QuickSelection(
    val methods: List<String>? = null,
)
