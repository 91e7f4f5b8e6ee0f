/*
 * Card funding sources, each with the string it matches on lookup.
 */
package com.melnetor.checkout.models

/** Card funding source for restrictions. */
enum class RestrictionFundingSource(val value: String) {
    PREPAID("Prepaid"),
    CREDIT("Credit"),
    DEBIT("Debit");

    companion object {
        /**
         * The match ignores case, so "debit" gives DEBIT, and unmatched text returns null.
         */
        fun fromString(value: String): RestrictionFundingSource? =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
