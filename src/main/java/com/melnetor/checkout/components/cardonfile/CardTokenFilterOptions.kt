package com.melnetor.checkout.components.cardonfile

/**
 * Filtering options.
 */
data class CardTokenFilterOptions(
    val cardBrand: String? = null,
    val last4: String? = null,
    val excludeExpired: Boolean? = null
)
