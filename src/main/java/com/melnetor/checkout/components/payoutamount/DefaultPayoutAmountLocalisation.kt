/*
 * Supplies no label or accessibility text and an empty validation map, so the payout amount
 * component's label and message lookups fall through to their fallbacks.
 */
package com.melnetor.checkout.components.payoutamount

/**
 * Default implementation for [PayoutAmountLocalisation].
 */
internal class DefaultPayoutAmountLocalisation : PayoutAmountLocalisation {
    override val label: String? = null
    override val accessibilityLabel: String? = null
    override val accessibilityHint: String? = null
    override val validations: Map<String, String> = emptyMap()
}
