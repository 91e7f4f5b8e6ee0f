/*
 * Compares a card's owner type and funding source strings with the enum lists in a
 * RestrictionsCard: matchesEnumName does a trimmed, case-insensitive name match,
 * checkBinRestrictions collects the values that match, and formatCN07ErrorMessage joins them into
 * a message fragment.
 */
package com.melnetor.checkout.utils

import com.melnetor.checkout.models.RestrictionsCard

internal object CardRestrictionsHelpers {

    fun matchesEnumName(value: String, list: List<Enum<*>>?): Boolean {
        // A null or empty list, or a value that is blank after trimming, never matches, so an
        // unset restriction list adds nothing to the result.
        if (list.isNullOrEmpty()) return false
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return false
        return list.any { it.name.equals(trimmed, ignoreCase = true) }
    }

    /** True when at least one configured restriction list contains entries to enforce. */
    fun cardRestrictionHasNonEmptyAllowList(card: RestrictionsCard): Boolean =
        card.ownerTypes.isNullOrEmpty() == false || card.fundingSources.isNullOrEmpty() == false

    fun checkBinRestrictions(
        ownerType: String,
        fundingSource: String,
        cardRestriction: RestrictionsCard
    ): List<String> {
        // Funding source is checked before owner type, so when both match, the funding source
        // comes first in the returned list.
        val mismatches = mutableListOf<String>()
        if (matchesEnumName(fundingSource, cardRestriction.fundingSources)) {
            mismatches.add(fundingSource)
        }
        if (matchesEnumName(ownerType, cardRestriction.ownerTypes)) {
            mismatches.add(ownerType)
        }
        return mismatches
    }

    /**
     * For example ["A", "B"] gives "A, B cards are", and an empty list gives " cards are".
     */
    fun formatCN07ErrorMessage(mismatches: List<String>): String =
        "${mismatches.joinToString(", ")} cards are"
}
