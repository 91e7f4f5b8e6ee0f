package com.melnetor.checkout.components.cardonfile.business

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.utils.CardTokenFilterUtils
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.LastUsageField
import com.melnetor.checkout.models.SortDirection
import com.melnetor.checkout.services.models.cardtoken.GatewayTokenData
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.SchemeTokenData
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Business logic for token operations in card on file component
 */
class TokenOperations {

    companion object {
        private const val TAG = "TokenOperations"
    }

    /**
     * Apply onPreRenderTokens callback if provided
     * Converts CardToken objects to GatewayTokenData and SchemeTokenData,
     * calls the callback, and maps results back
     */
    private fun applyOnPreRenderTokensCallback(
        tokens: List<CardToken>,
        config: CardOnFileComponentConfig
    ): List<CardToken> {
        // With no callback, the tokens pass through unchanged.
        val onPreRenderTokens = config.onPreRenderTokens ?: return tokens
        // Convert CardTokens to GatewayTokenData and SchemeTokenData
        val gatewayTokenDataList = tokens.mapNotNull { cardToken ->
            cardToken.getGatewayTokenId()?.let { id ->
                GatewayTokenData(
                    gatewayTokenId = id,
                    maskedPrimaryAccountNumber = cardToken.maskedPrimaryAccountNumber,
                    cardExpiryMonth = cardToken.getExpiryMonthString(),
                    cardExpiryYear = cardToken.getExpiryYearString(),
                    brand = cardToken.brand?.name,
                    scheme = cardToken.scheme,
                    holderName = cardToken.cardholderName,
                    fundingSource = cardToken.fundingSource,
                    ownerType = cardToken.ownerType,
                    issuerName = cardToken.issuerName,
                    issuerCountryCode = cardToken.issuerCountryCode,
                    lastSuccessfulPurchaseDate = cardToken.lastSuccessfulPurchaseDate,
                    lastSuccessfulPayoutDate = cardToken.lastSuccessfulPayoutDate
                )
            }
        }

        // A token with both IDs appears in both lists that are passed to the callback.
        val schemeTokenDataList = tokens.mapNotNull { cardToken ->
            cardToken.getSchemeTokenId()?.let { id ->
                SchemeTokenData(
                    schemeTokenId = id,
                    maskedPrimaryAccountNumber = cardToken.maskedPrimaryAccountNumber,
                    cardExpiryMonth = cardToken.getExpiryMonthString(),
                    cardExpiryYear = cardToken.getExpiryYearString(),
                    brand = cardToken.brand?.name,
                    scheme = cardToken.scheme,
                    holderName = cardToken.cardholderName,
                    fundingSource = cardToken.fundingSource,
                    ownerType = cardToken.ownerType,
                    issuerName = cardToken.issuerName,
                    issuerCountryCode = cardToken.issuerCountryCode,
                    lastSuccessfulPurchaseDate = cardToken.lastSuccessfulPurchaseDate,
                    lastSuccessfulPayoutDate = cardToken.lastSuccessfulPayoutDate,
                    status = null, // Not available in CardToken
                    cardArtUri = cardToken.cardArtUri
                )
            }
        }

        // Create response for callback
        val response = RetrieveCardTokensResponseSuccess(
            gatewayTokens = gatewayTokenDataList,
            schemeTokens = schemeTokenDataList
        )

        // Call callback
        val modifiedTokensData = onPreRenderTokens(response)

        // Map results back to CardTokens by ID matching
        // Only tokens returned by the callback are kept, in the callback's order
        val result = modifiedTokensData.mapNotNull { modifiedTokenData ->
            // Find original CardToken by matching ID
            val originalToken = tokens.firstOrNull {
                // The ID used for matching depends on isGatewayToken: gateway tokens match only on
                // gatewayTokenId, all others only on schemeTokenId. The first token that matches
                // wins, and an ID the callback returns twice yields the same token twice.
                if (it.isGatewayToken) {
                    it.getGatewayTokenId() == modifiedTokenData.id
                } else {
                    it.getSchemeTokenId() == modifiedTokenData.id
                }
            }

            // Only tokens the callback returns survive, in the callback's order. A returned
            // isCvcRequired replaces the original flag, and null keeps it.
            if (originalToken != null) {
                // Update CvcRequired if provided in callback result
                modifiedTokenData.isCvcRequired?.let { isCvcRequired ->
                    originalToken.copy(isCvcRequired = isCvcRequired)
                } ?: originalToken
            } else {
                null // Exclude this token if no original match found
            }
        }

        return result
    }

    /**
     * Sort tokens based on configuration
     * Priority ordering: lower numbers first (1, 2, 3...)
     * When priorities are equal, fall back to default order: expiryDate, scheme, fundingSource, ownerType, issuerCountryCode, lastUsageDate
     */
    private fun applySorting(tokens: List<CardToken>, config: CardOnFileComponentConfig): List<CardToken> {
        val order = config.order

        // With no order fields configured, tokens are sorted by the later of purchase and payout
        // date, most recent first.
        if (order.isEmpty()) {
            // Default: sort by lastUsageDate DESCENDING (most recently used first)
            return sortByLastUsed(tokens)
        }

        // Default field order (used for tie-breaking when priorities are equal)
        val defaultFieldOrder = listOf(
            "expiryDate", "scheme", "fundingSource", "ownerType", "issuerCountryCode", "lastUsageDate"
        ).withIndex().associate { (index, field) -> field to index }

        // Build list of (priority, defaultOrder, comparator) triples for configured fields
        val orderingCriteria = mutableListOf<Triple<Int, Int, Comparator<CardToken>>>()

        // Expiry Date sorting
        order.expiryDate?.let { directionConfig ->
            val priority = directionConfig.priority ?: Int.MAX_VALUE
            // A field without a priority gets Int.MAX_VALUE, so it ranks after every prioritised
            // field; among such fields the defaultFieldOrder index decides. With scheme at
            // priority 1 and expiryDate unprioritised, tokens are sorted by scheme and then by
            // expiry.
            val defaultOrder = defaultFieldOrder["expiryDate"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val result = token1.expiryYear.compareTo(token2.expiryYear)
                // Year decides first and month only breaks a year tie, with the same direction
                // applied to both.
                if (result != 0) {
                    when (directionConfig.direction) {
                        SortDirection.ASCENDING -> result
                        SortDirection.DESCENDING -> -result
                    }
                } else {
                    val monthResult = token1.expiryMonth.compareTo(token2.expiryMonth)
                    when (directionConfig.direction) {
                        SortDirection.ASCENDING -> monthResult
                        SortDirection.DESCENDING -> -monthResult
                    }
                }
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Scheme sorting
        order.scheme?.let { orderConfig ->
            val priority = orderConfig.priority ?: Int.MAX_VALUE
            val defaultOrder = defaultFieldOrder["scheme"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val scheme1 = token1.scheme?.uppercase() ?: "ZZZZZ"
                val scheme2 = token2.scheme?.uppercase() ?: "ZZZZZ"

                // Find position in configured order
                val index1 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == scheme1 }
                val index2 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == scheme2 }

                // Listed values come first in valuesOrder index order, then unlisted values
                // alphabetically. With [VISA, MASTERCARD], the order is VISA, MASTERCARD, AMEX,
                // then a null scheme read as "ZZZZZ".
                if (index1 == -1 && index2 == -1) {
                    // Neither in order list, use alphabetical comparison
                    scheme1.compareTo(scheme2)
                } else if (index1 == -1) {
                    1 // token1 not in list, put it after
                } else if (index2 == -1) {
                    -1 // token2 not in list, put it after
                } else {
                    index1.compareTo(index2)
                }
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Funding Source sorting
        order.fundingSource?.let { orderConfig ->
            val priority = orderConfig.priority ?: Int.MAX_VALUE
            val defaultOrder = defaultFieldOrder["fundingSource"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val fundingSource1 = token1.fundingSource?.uppercase() ?: "ZZZZZ"
                val fundingSource2 = token2.fundingSource?.uppercase() ?: "ZZZZZ"

                // Find position in configured order
                val index1 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == fundingSource1 }
                val index2 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == fundingSource2 }

                // Unlisted values rank after all listed values and tie with each other, which leaves their
                // relative order to the next criterion.
                (if (index1 == -1) Int.MAX_VALUE else index1).compareTo(if (index2 == -1) Int.MAX_VALUE else index2)
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Owner Type sorting
        order.ownerType?.let { orderConfig ->
            val priority = orderConfig.priority ?: Int.MAX_VALUE
            val defaultOrder = defaultFieldOrder["ownerType"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val ownerType1 = token1.ownerType?.uppercase() ?: "ZZZZZ"
                val ownerType2 = token2.ownerType?.uppercase() ?: "ZZZZZ"

                // Find position in configured order
                val index1 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == ownerType1 }
                val index2 = orderConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == ownerType2 }

                // Unlisted values rank after all listed values and tie with each other, which leaves their
                // relative order to the next criterion.
                (if (index1 == -1) Int.MAX_VALUE else index1).compareTo(if (index2 == -1) Int.MAX_VALUE else index2)
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Issuer Country Code sorting
        order.issuerCountryCode?.let { directionConfig ->
            val priority = directionConfig.priority ?: Int.MAX_VALUE
            val defaultOrder = defaultFieldOrder["issuerCountryCode"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val countryCode1 = token1.issuerCountryCode?.uppercase() ?: "ZZZZZ"
                val countryCode2 = token2.issuerCountryCode?.uppercase() ?: "ZZZZZ"

                // Codes compare as uppercase strings, and null is read as "ZZZZZ". It goes last in
                // ASCENDING and first in DESCENDING.
                val comparison = countryCode1.compareTo(countryCode2)
                when (directionConfig.direction) {
                    SortDirection.ASCENDING -> comparison
                    SortDirection.DESCENDING -> -comparison
                }
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Last Usage Date sorting
        order.lastUsageDate?.let { directionConfig ->
            val priority = directionConfig.priority ?: Int.MAX_VALUE
            val defaultOrder = defaultFieldOrder["lastUsageDate"] ?: Int.MAX_VALUE
            val comparator = Comparator<CardToken> { token1, token2 ->
                val date1 = when (directionConfig.orderByField) {
                    // LATEST takes the later of purchase and payout. A missing or unparsable date
                    // counts as 0, so a card with only a purchase date sorts by that date, and a
                    // card with neither sorts as the oldest.
                    LastUsageField.LATEST -> maxOf(
                        parseDateToMillis(token1.lastSuccessfulPurchaseDate),
                        parseDateToMillis(token1.lastSuccessfulPayoutDate)
                    )
                    LastUsageField.PURCHASE_DATE -> parseDateToMillis(token1.lastSuccessfulPurchaseDate)
                    LastUsageField.PAYOUT_DATE -> parseDateToMillis(token1.lastSuccessfulPayoutDate)
                }

                val date2 = when (directionConfig.orderByField) {
                    LastUsageField.LATEST -> maxOf(
                        parseDateToMillis(token2.lastSuccessfulPurchaseDate),
                        parseDateToMillis(token2.lastSuccessfulPayoutDate)
                    )
                    LastUsageField.PURCHASE_DATE -> parseDateToMillis(token2.lastSuccessfulPurchaseDate)
                    LastUsageField.PAYOUT_DATE -> parseDateToMillis(token2.lastSuccessfulPayoutDate)
                }

                when (directionConfig.direction) {
                    SortDirection.ASCENDING -> date1.compareTo(date2)
                    // DESCENDING swaps the operands rather than negating, so the result is the
                    // reverse of ASCENDING.
                    SortDirection.DESCENDING -> date2.compareTo(date1)
                }
            }
            orderingCriteria.add(Triple(priority, defaultOrder, comparator))
        }

        // Sort by priority first (ascending: lower numbers = higher priority),
        // then by default field order for equal priorities
        val sortedCriteria = orderingCriteria.sortedWith { t1, t2 ->
            val priorityCompare = t1.first.compareTo(t2.first)
            if (priorityCompare != 0) priorityCompare else t1.second.compareTo(t2.second)
        }

        // Build comparator chain from sorted criteria
        var finalComparator = Comparator<CardToken> { _, _ -> 0 }
        for ((_, _, comparator) in sortedCriteria) {
            finalComparator = finalComparator.thenComparing(comparator)
        }

        // sortedWith is stable, so tokens equal on every configured criterion keep their order
        // from the callback or the filter.
        return tokens.sortedWith(finalComparator)
    }

    /**
     * Parse date string to milliseconds since epoch
     * Supports ISO 8601 format: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" or "yyyy-MM-dd'T'HH:mm:ss'Z'"
     * Also handles variations without the 'Z' suffix
     */
    private fun parseDateToMillis(dateStr: String?): Long {
        // A null date counts as the epoch, so it compares older than any real date.
        if (dateStr == null) {
            return 0L
        }
        return try {
            // A failed parse also maps to 0.
            parseIsoDateToEpochMilli(dateStr) ?: 0L
        } catch (e: Exception) {
            0L // Invalid dates count as 0
        }
    }

    /**
     * Parse ISO date string to epoch milliseconds
     * Handles formats like: "2026-01-06T12:31:49.496Z", "2026-01-06T12:31:49Z"
     */
    private fun parseIsoDateToEpochMilli(dateString: String): Long? {
        // Try format with milliseconds: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
        try {
            // A new formatter is built on each call because SimpleDateFormat holds mutable state.
            // Locale.US keeps digit parsing independent of the device locale, and UTC applies
            // because the quoted 'Z' is matched as a literal, not read as an offset.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            val date = format.parse(dateString)
            return date?.time
        } catch (e: Exception) {
            // Try without milliseconds: yyyy-MM-dd'T'HH:mm:ss'Z'
            try {
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                format.timeZone = TimeZone.getTimeZone("UTC")
                val date = format.parse(dateString)
                return date?.time
            } catch (e2: Exception) {
                // Try without timezone indicator: yyyy-MM-dd'T'HH:mm:ss
                try {
                    // parse(String) may stop before the end of the text, so anything after the
                    // seconds is ignored and the time is read as UTC.
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    val date = format.parse(dateString)
                    return date?.time
                } catch (e3: Exception) {
                    // Returning null rather than throwing lets parseDateToMillis map every
                    // unparsable string to 0.
                    return null
                }
            }
        }
    }

    /**
     * Sort tokens by last used date (most recent first by default)
     */
    private fun sortByLastUsed(tokens: List<CardToken>, direction: SortDirection = SortDirection.DESCENDING): List<CardToken> {
        return tokens.sortedWith { token1, token2 ->
            val date1 = maxOf(
                parseDateToMillis(token1.lastSuccessfulPurchaseDate),
                parseDateToMillis(token1.lastSuccessfulPayoutDate)
            )
            val date2 = maxOf(
                parseDateToMillis(token2.lastSuccessfulPurchaseDate),
                parseDateToMillis(token2.lastSuccessfulPayoutDate)
            )
            val key1 = when (direction) {
                SortDirection.ASCENDING -> date1
                // Negating the millis makes an ascending compare put recent tokens first. For 1000
                // and 2000 the keys are -1000 and -2000, so the 2000 token comes first. Tokens
                // without dates (0) go last.
                SortDirection.DESCENDING -> -date1
            }
            val key2 = when (direction) {
                SortDirection.ASCENDING -> date2
                SortDirection.DESCENDING -> -date2
            }
            key1.compareTo(key2)
        }
    }

    /**
     * Apply token limit if configured
     */
    private fun applyLimiting(tokens: List<CardToken>, config: CardOnFileComponentConfig): List<CardToken> {
        // A null, zero or negative limit keeps all tokens. A limit larger than the list returns
        // the whole list.
        return config.limitTokens?.let { limit ->
            if (limit > 0) tokens.take(limit) else tokens
        } ?: tokens
    }

    /**
     * Complete processing pipeline: filter -> sort -> limit
     *
     * Note:
     * - onPreRenderTokens callback is applied FIRST (before filtering)
     * - Filtering is skipped if onPreRenderTokens callback exists
     * - If onPreRenderTokens exists, only sorting and limiting are applied after the callback
     */
    fun processTokensPipeline(tokens: List<CardToken>, config: CardOnFileComponentConfig): List<CardToken> {
        // Apply onPreRenderTokens callback first (before filtering)
        var processed = tokens
        // The callback sees the unfiltered tokens. When a callback is set, CardTokenFilterUtils is
        // never applied, so the callback alone decides which tokens remain.
        if (config.onPreRenderTokens != null) {
            processed = applyOnPreRenderTokensCallback(processed, config)
        }

        // Only apply filtering if onPreRenderTokens callback doesn't exist
        val filtered = if (config.onPreRenderTokens == null) {
            // Use CardTokenFilterUtils for consistent filtering logic
            CardTokenFilterUtils.applyTokenFilters(processed, config)
        } else {
            // If onPreRenderTokens exists, skip filtering (tokens are already processed by callback)
            processed
        }

        // Sorting runs before limiting so the limit keeps the highest-ranked tokens.
        val sorted = applySorting(filtered, config)
        return applyLimiting(sorted, config)
    }
}
