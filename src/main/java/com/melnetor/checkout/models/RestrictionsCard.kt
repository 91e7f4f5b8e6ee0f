package com.melnetor.checkout.models

/**
 * Card-specific restriction filters.
 */
data class RestrictionsCard(
    val ownerTypes: List<RestrictionOwnerType>? = null,
    val fundingSources: List<RestrictionFundingSource>? = null
)
