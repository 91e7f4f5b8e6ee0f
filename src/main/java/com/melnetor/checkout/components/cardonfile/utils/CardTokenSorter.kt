package com.melnetor.checkout.components.cardonfile.utils

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.CardTokenOrder
import com.melnetor.checkout.models.LastUsageField
import com.melnetor.checkout.models.LastUsageOrderConfig
import com.melnetor.checkout.models.OrderByDirectionConfig
import com.melnetor.checkout.models.OrderByValueConfig
import com.melnetor.checkout.models.SortDirection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared date parsing utility for ISO date strings
 * Handles both millisecond and non-millisecond formats
 */
internal fun parseIsoDateToEpochMilli(dateString: String): Long? {
    // The millisecond format is tried first, then the whole-second one. Both read the time as UTC.
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        sdf.parse(dateString)?.time
    } catch (_: Exception) {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            sdf.parse(dateString)?.time
        } catch (_: Exception) {
            // Returns null when neither format parses.
            null
        }
    }
}

/**
 * Sorts card tokens according to a CardTokenOrder configuration.
 *
 * - Empty order: default sorting (last activity first)
 * - Otherwise: a single Comparator built from the configured fields, ordered by priority
 *   and declaration order
 */
internal object CardTokenSorter {

    /**
     * Represents a sorting criterion with its configuration.
     * Each criterion knows how to compare two cards.
     */
    sealed class SortCriterion(val priority: Int?, val declarationOrder: Int) {
        abstract fun compare(token1: CardToken, token2: CardToken): Int

        class ExpiryDate(
            private val config: OrderByDirectionConfig,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            override fun compare(token1: CardToken, token2: CardToken): Int {
                val year1 = token1.expiryYear
                val month1 = token1.expiryMonth
                val year2 = token2.expiryYear
                val month2 = token2.expiryMonth

                // Compare by year first
                if (year1 != year2) {
                    val yearComparison = year1 - year2
                    return when (config.direction) {
                        SortDirection.ASCENDING -> yearComparison
                        SortDirection.DESCENDING -> -yearComparison
                    }
                }

                // If years are same, compare by month
                val monthComparison = month1 - month2
                return when (config.direction) {
                    SortDirection.ASCENDING -> monthComparison
                    SortDirection.DESCENDING -> -monthComparison
                }
            }
        }

        class Scheme(
            private val config: OrderByValueConfig<String>,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            override fun compare(token1: CardToken, token2: CardToken): Int {
                // A token without a brand is treated as the empty string, so it can only rank by
                // the unlisted fallback.
                val scheme1 = token1.brand?.name ?: ""
                val scheme2 = token2.brand?.name ?: ""
                // The brand name must match a valuesOrder entry exactly, including case. For
                // example, with ["VISA", "MASTERCARD"], a card whose brand name is "AMEX" sorts
                // after both.
                val index1 = config.valuesOrder.indexOf(scheme1)
                val index2 = config.valuesOrder.indexOf(scheme2)

                // Values missing from valuesOrder always sort after listed ones, and
                // config.direction is not applied to this list order.
                if (index1 == -1 && index2 == -1) return scheme1.compareTo(scheme2)
                if (index1 == -1) return 1
                if (index2 == -1) return -1
                return index1.compareTo(index2)
            }
        }

        class FundingSource(
            private val config: OrderByValueConfig<String>,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            override fun compare(token1: CardToken, token2: CardToken): Int {
                val funding1 = token1.fundingSource ?: ""
                val funding2 = token2.fundingSource ?: ""
                // Matching against valuesOrder ignores case, but the fallback compareTo for two
                // unlisted values does not.
                val index1 = config.valuesOrder.indexOfFirst { it.equals(funding1, ignoreCase = true) }
                val index2 = config.valuesOrder.indexOfFirst { it.equals(funding2, ignoreCase = true) }

                if (index1 == -1 && index2 == -1) return funding1.compareTo(funding2)
                if (index1 == -1) return 1
                if (index2 == -1) return -1
                return index1.compareTo(index2)
            }
        }

        class OwnerType(
            private val config: OrderByValueConfig<String>,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            override fun compare(token1: CardToken, token2: CardToken): Int {
                val owner1 = token1.ownerType ?: ""
                val owner2 = token2.ownerType ?: ""
                // Matching ignores case here too, and a null ownerType is treated as the empty
                // string before matching.
                val index1 = config.valuesOrder.indexOfFirst { it.equals(owner1, ignoreCase = true) }
                val index2 = config.valuesOrder.indexOfFirst { it.equals(owner2, ignoreCase = true) }

                if (index1 == -1 && index2 == -1) return owner1.compareTo(owner2)
                if (index1 == -1) return 1
                if (index2 == -1) return -1
                return index1.compareTo(index2)
            }
        }

        class IssuerCountryCode(
            private val config: OrderByDirectionConfig,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            override fun compare(token1: CardToken, token2: CardToken): Int {
                val country1 = token1.issuerCountryCode ?: ""
                val country2 = token2.issuerCountryCode ?: ""

                // The comparison ignores case, and a missing code is compared as the empty string.
                val comparison = country1.compareTo(country2, ignoreCase = true)

                return when (config.direction) {
                    SortDirection.ASCENDING -> comparison
                    SortDirection.DESCENDING -> -comparison
                }
            }
        }

        class LastUsageDate(
            private val config: LastUsageOrderConfig,
            declarationOrder: Int,
        ) : SortCriterion(config.priority, declarationOrder) {
            /**
             * Gets the appropriate date based on orderByField.
             * For LATEST, returns the most recent date between purchase and payout.
             */
            private fun getDateValue(token: CardToken): Long? {
                return when (config.orderByField) {
                    // LATEST takes whichever of the two dates is more recent, and falls back to
                    // the one that is present.
                    LastUsageField.LATEST -> {
                        val purchaseDate = token.lastSuccessfulPurchaseDate?.let(::parseIsoDateToEpochMilli)
                        val payoutDate = token.lastSuccessfulPayoutDate?.let(::parseIsoDateToEpochMilli)
                        when {
                            purchaseDate != null && payoutDate != null -> maxOf(purchaseDate, payoutDate)
                            purchaseDate != null -> purchaseDate
                            payoutDate != null -> payoutDate
                            else -> null
                        }
                    }
                    LastUsageField.PURCHASE_DATE -> token.lastSuccessfulPurchaseDate?.let(::parseIsoDateToEpochMilli)
                    LastUsageField.PAYOUT_DATE -> token.lastSuccessfulPayoutDate?.let(::parseIsoDateToEpochMilli)
                }
            }

            override fun compare(token1: CardToken, token2: CardToken): Int {
                val date1 = getDateValue(token1)
                val date2 = getDateValue(token2)

                // Handle no usage data (null dates)
                if (date1 == null && date2 == null) return 0
                if (date1 == null) {
                    return when (config.direction) {
                        SortDirection.ASCENDING -> 1
                        SortDirection.DESCENDING -> -1
                    }
                }
                if (date2 == null) {
                    return when (config.direction) {
                        SortDirection.ASCENDING -> -1
                        SortDirection.DESCENDING -> 1
                    }
                }

                // The dates are compared as epoch milliseconds, so two timestamps in the same
                // instant tie and fall through to the next criterion.
                val comparison = date1.compareTo(date2)
                return when (config.direction) {
                    SortDirection.ASCENDING -> comparison
                    SortDirection.DESCENDING -> -comparison
                }
            }
        }
    }

    /**
     * Data class to hold a SortCriterion along with its priority and declaration order.
     */
    data class SortCriterionWithOrder(
        val criterion: SortCriterion,
        val priority: Int?,
        val declarationOrder: Int,
    )

    /**
     * Builds a list of SortCriterion objects based on the CardTokenOrder configuration.
     * The returned list is applied in order by the comparator (first = checked first).
     *
     * Declaration order assignment:
     * - ExpiryDate, Scheme, FundingSource, OwnerType, IssuerCountryCode, LastUsageDate
     * - Only configured fields get a declaration order, counted up in the order above
     * - This order is used as tiebreaker when priority values are equal
     */
    private fun buildSortCriteria(order: CardTokenOrder): List<SortCriterion> {
        val criteriaWithOrder = buildList {
            // The pre-increment runs before declarationOrder is read again, so each criterion and
            // its wrapper hold the same number. The first configured field gets 1. For example, if
            // only scheme and ownerType are set, they get 1 and 2. Priority is optional, and a
            // missing one ranks as 999 when the criteria are sorted.
            var declarationOrder = 0

            // Add all specific criteria with declaration order
        order.expiryDate?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.ExpiryDate(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
            order.scheme?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.Scheme(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
            order.fundingSource?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.FundingSource(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
            order.ownerType?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.OwnerType(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
            order.issuerCountryCode?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.IssuerCountryCode(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
            order.lastUsageDate?.let {
                add(
                    SortCriterionWithOrder(
                        SortCriterion.LastUsageDate(it, ++declarationOrder),
                        it.priority,
                        declarationOrder,
                    ),
                )
            }
        }

        // Sort by priority first (null priority counts as 999), then by declaration order
        val sortedCriteria = criteriaWithOrder
            .sortedWith(compareBy(
                { it.priority ?: 999 },
                { it.declarationOrder },
            ))

        // Hand the sorted criteria to the comparator, highest priority first
        return sortedCriteria.map { it.criterion }
    }

    /**
     * Creates a Comparator based on the list of SortCriterion objects.
     * Each criterion is applied in list order; the first non-zero result decides.
     */
    private fun createComparator(criteria: List<SortCriterion>): Comparator<CardToken> {
        return Comparator { token1, token2 ->
            for (criterion in criteria) {
                val comparison = criterion.compare(token1, token2)
                // The first criterion that tells the cards apart decides, and later criteria only
                // break ties.
                if (comparison != 0) return@Comparator comparison
            }
            // Cards equal under every criterion report 0, so the stable sort keeps their input
            // order.
            0
        }
    }

    /**
     * Sorts cards using default order (last activity descending).
     * Most recently used cards appear first.
     */
    private fun sortByDefaultOrder(cards: List<CardToken>): List<CardToken> {
        return cards.sortedByDescending {
            // A missing date counts as 0, so cards never used sort after every dated card. Ties
            // keep their input order because the sort is stable.
            val purchase = it.lastSuccessfulPurchaseDate?.let(::parseIsoDateToEpochMilli) ?: 0L
            val payout = it.lastSuccessfulPayoutDate?.let(::parseIsoDateToEpochMilli) ?: 0L
            maxOf(purchase, payout)
        }
    }

    /**
     * Applies sorting from component configuration.
     * Convenience method for components that have an order in their config.
     *
     * @param tokens The list of card tokens to sort
     * @param config The component configuration containing the order
     * @return Sorted list of card tokens
     */
    fun applySorting(tokens: List<CardToken>, config: CardOnFileComponentConfig): List<CardToken> {
        return applySorting(tokens, config.order)
    }

    /**
     * Applies sorting to a list of card tokens.
     * Handles both default (empty) and custom sorting.
     *
     * @param tokens The list of card tokens to sort
     * @param order The sorting order configuration
     * @return Sorted list of card tokens
     */
    fun applySorting(tokens: List<CardToken>, order: CardTokenOrder): List<CardToken> {
        // An empty order skips criteria building entirely and uses last-activity-first sorting.
        val sortedTokens = if (order.isEmpty()) {
            sortByDefaultOrder(tokens)
        } else {
            val criteria = buildSortCriteria(order)
            val comparator = createComparator(criteria)
            // sortedWith returns a new list and is stable, so the caller's list is left unchanged.
            tokens.sortedWith(comparator)
        }

        return sortedTokens
    }
}
