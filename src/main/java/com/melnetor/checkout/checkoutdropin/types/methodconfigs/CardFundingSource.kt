/*
 * Enumerates card funding sources, each paired with its string value.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class CardFundingSource(val value: String) {
    CREDIT("CREDIT"),
    DEBIT("DEBIT"),
    PREPAID("PREPAID");

    companion object {
        fun fromValue(value: String): CardFundingSource? {
            // Matching is exact and case-sensitive, so "credit" returns null.
            return entries.find { it.value == value }
        }
    }
}
