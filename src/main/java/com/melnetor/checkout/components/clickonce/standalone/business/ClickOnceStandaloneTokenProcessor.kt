/*
 * Turns a list of saved card tokens into the list to display by first either remapping them
 * through a caller-supplied callback or filtering them by configured criteria, then sorting, then
 * truncating. processTokensPipeline is the public entry; it threads the list through
 * applyOnPreRenderTokensCallback or applyFiltering, then applySorting and applyLimiting, in that
 * order. All behaviour comes from the injected config, and analyticsManager is called only when
 * the callback throws. The class keeps no mutable state between calls, and each date parse builds
 * its own formatter.
 */
package com.melnetor.checkout.components.clickonce.standalone.business

import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.CardTokenMapping
import com.melnetor.checkout.models.LastUsageField
import com.melnetor.checkout.models.LastUsageOrderConfig
import com.melnetor.checkout.models.OrderByDirectionConfig
import com.melnetor.checkout.models.OrderByValueConfig
import com.melnetor.checkout.models.SortDirection

/**
 * Token processing pipeline for Standalone ClickOnce Component
 * Handles pre-render callback, filtering, sorting, and limiting
 */
class ClickOnceStandaloneTokenProcessor(
    private val config: ClickOnceStandaloneComponentConfig,
    private val analyticsManager: ClickOnceStandaloneAnalyticsManager
) {
    companion object {
        private const val TAG = "ClickOnceStandaloneTokenProcessor"
    }

    /**
     * Apply onPreRenderTokens callback to process and modify tokens.
     * If callback throws an error, uses original tokens and logs analytics event.
     */
    private fun applyOnPreRenderTokensCallback(
        tokens: List<CardToken>,
        callback: ((List<CardToken>) -> List<CardTokenMapping>)
    ): List<CardToken> {
        // The result follows the callback's list, not the input order: each mapping picks the
        // first token whose gateway id (for gateway tokens) or scheme id matches. Mappings with no
        // match are dropped, tokens the callback omits are dropped, and a token mapped twice
        // appears twice. Example: tokens A(gateway "g1") and B(scheme "s2") with mappings [s2 with
        // isCvcRequired=true, x9] give [copy of B with isCvcRequired=true].
        return try {
            val mappings = callback(tokens)
            mappings.mapNotNull { mapping ->
                tokens.find { token ->
                    if (token.isGatewayToken) token.getGatewayTokenId() == mapping.id
                    else token.getSchemeTokenId() == mapping.id
                }?.let { token ->
                    mapping.isCvcRequired?.let { cvcRequired ->
                        token.copy(isCvcRequired = cvcRequired)
                    } ?: token
                }
            }
        } catch (e: Exception) {
            // Any exception from the callback or from the matching falls back here, with "Unknown
            // error" used when the exception carries no message.
            analyticsManager.trackValidationErrorEvent(
                "on_pre_render_tokens_failed",
                e.message ?: "Unknown error"
            )
            // The original list is returned untouched, so these tokens also skip internal
            // filtering, because the pipeline does not filter when a callback is configured.
            tokens
        }
    }

    /**
     * Each filter narrows the result of the previous one, and a null criterion skips its filter.
     * Matching ignores case, and a token whose field is null fails any filter that is set for that
     * field.
     */
    private fun applyFiltering(tokens: List<CardToken>): List<CardToken> {
        var filteredTokens = tokens

        // Filter by allowed schemes
        config.filterBy.allowedSchemes?.let { allowedSchemes ->
            if (allowedSchemes.isNotEmpty()) {
                // An empty allowedSchemes list is treated like no scheme filter rather than
                // rejecting every token.
                filteredTokens = filteredTokens.filter { token ->
                    allowedSchemes.any { scheme ->
                        token.scheme.equals(scheme, ignoreCase = true)
                    }
                }
            }
        }

        // Filter by funding source
        config.filterBy.fundingSource?.let { fundingSource ->
            filteredTokens = filteredTokens.filter { token ->
                token.fundingSource.equals(fundingSource, ignoreCase = true)
            }
        }

        // Filter by issuer country
        config.filterBy.issuerCountryCode?.let { countryCode ->
            filteredTokens = filteredTokens.filter { token ->
                token.issuerCountryCode.equals(countryCode, ignoreCase = true)
            }
        }

        // Filter by owner type
        config.filterBy.ownerTypeFilter?.let { ownerType ->
            filteredTokens = filteredTokens.filter { token ->
                token.ownerType.equals(ownerType, ignoreCase = true)
            }
        }

        // Filter expired tokens
        if (config.filterBy.excludeExpiredTokens) {
            filteredTokens = filteredTokens.filter { token ->
                !token.isExpiredNow()
            }
        }

        return filteredTokens
    }

    /**
     * Builds one comparator per configured field and chains them by priority, where a lower
     * priority number is compared first.
     */
    private fun applySorting(tokens: List<CardToken>): List<CardToken> {
        val orderBy = config.orderBy

        // With no ordering configured, tokens fall back to most-recent-use-first.
        if (orderBy.isEmpty()) {
            // Default sorting by last used (most recent first)
            return sortByLastUsed(tokens)
        }

        // Apply sorting based on priority fields
        val sortingFieldConfigs = mutableListOf<Triple<Int, Int, Comparator<CardToken>>>()
        val defaultOrderMap = mutableMapOf<String, Int>()
        
        // Gives each field its position in this list (expiryDate 0 through lastUsageDate 5), which
        // breaks ties between fields that share a priority.
        listOf("expiryDate", "scheme", "fundingSource", "ownerType", "issuerCountryCode", "lastUsageDate").forEachIndexed { index, field ->
            defaultOrderMap[field] = index
        }

        // A field with no entry in orderBy adds no comparator. The entry for each field must be
        // the config type cast below, or the cast throws.
        listOf("expiryDate", "scheme", "fundingSource", "ownerType", "issuerCountryCode", "lastUsageDate").forEach { fieldName ->
            val config = when (fieldName) {
                "expiryDate" -> orderBy.expiryDate
                "scheme" -> orderBy.scheme
                "fundingSource" -> orderBy.fundingSource
                "ownerType" -> orderBy.ownerType
                "issuerCountryCode" -> orderBy.issuerCountryCode
                "lastUsageDate" -> orderBy.lastUsageDate
                else -> null
            }

            if (config != null) {
                // An unset priority becomes Int.MAX_VALUE, so such fields are compared after every
                // field with an explicit priority.
                var priority = Int.MAX_VALUE
                val comparator = when (fieldName) {
                    "expiryDate" -> {
                        val directionConfig = config as OrderByDirectionConfig
                        priority = directionConfig.priority ?: Int.MAX_VALUE
                        // Compares the year first and the month only on equal years, and the
                        // direction negates both results. Example: ascending puts 11/2025 before
                        // 03/2026 because the years already differ.
                        Comparator<CardToken> { token1, token2 ->
                            val yearCompare = token1.expiryYear.compareTo(token2.expiryYear)
                            if (yearCompare != 0) {
                                when (directionConfig.direction) {
                                    SortDirection.ASCENDING -> yearCompare
                                    SortDirection.DESCENDING -> -yearCompare
                                }
                            } else {
                                val monthCompare = token1.expiryMonth.compareTo(token2.expiryMonth)
                                when (directionConfig.direction) {
                                    SortDirection.ASCENDING -> monthCompare
                                    SortDirection.DESCENDING -> -monthCompare
                                }
                            }
                        }
                    }
                    "scheme", "fundingSource", "ownerType" -> {
                        val valueConfig = config as OrderByValueConfig<*>
                        priority = valueConfig.priority ?: Int.MAX_VALUE
                        Comparator<CardToken> { token1, token2 ->
                            val field1 = when (fieldName) {
                                "scheme" -> token1.scheme?.uppercase() ?: "ZZZZZ"
                                "fundingSource" -> token1.fundingSource?.uppercase() ?: "ZZZZZ"
                                "ownerType" -> token1.ownerType?.uppercase() ?: "ZZZZZ"
                                else -> "ZZZZZ"
                            }
                            val field2 = when (fieldName) {
                                "scheme" -> token2.scheme?.uppercase() ?: "ZZZZZ"
                                "fundingSource" -> token2.fundingSource?.uppercase() ?: "ZZZZZ"
                                "ownerType" -> token2.ownerType?.uppercase() ?: "ZZZZZ"
                                else -> "ZZZZZ"
                            }
                            
                            // Configured values are compared through toString().uppercase()
                            // against the upper-cased token field, and indexOfFirst yields -1 for
                            // a value that is not listed.
                            val index1 = valueConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == field1 }
                            val index2 = valueConfig.valuesOrder.indexOfFirst { it.toString().uppercase() == field2 }
                            
                            when {
                                // Funding source and owner type compare only their positions in the configured order, unlisted values last
                                fieldName != "scheme" -> (if (index1 == -1) Int.MAX_VALUE else index1).compareTo(if (index2 == -1) Int.MAX_VALUE else index2)
                                // Only schemes reach this branch, and two unlisted schemes fall
                                // back to alphabetical order. Example: valuesOrder [VISA] with
                                // MASTERCARD, AMEX, VISA sorts to VISA, AMEX, MASTERCARD.
                                index1 == -1 && index2 == -1 -> field1.compareTo(field2)
                                index1 == -1 -> 1 // Unordered items go after
                                index2 == -1 -> -1 // Ordered items go first
                                else -> index1.compareTo(index2)
                            }
                        }
                    }
                    "issuerCountryCode" -> {
                        val directionConfig = config as OrderByDirectionConfig
                        priority = directionConfig.priority ?: Int.MAX_VALUE
                        // Plain string comparison of upper-cased codes, where a null code becomes
                        // "ZZZZZ", so it sorts last when ascending and first when descending.
                        Comparator<CardToken> { token1, token2 ->
                            val country1 = token1.issuerCountryCode?.uppercase() ?: "ZZZZZ"
                            val country2 = token2.issuerCountryCode?.uppercase() ?: "ZZZZZ"
                            when (directionConfig.direction) {
                                SortDirection.ASCENDING -> country1.compareTo(country2)
                                SortDirection.DESCENDING -> country2.compareTo(country1)
                            }
                        }
                    }
                    "lastUsageDate" -> {
                        val lastUsageConfig = config as LastUsageOrderConfig
                        priority = lastUsageConfig.priority ?: Int.MAX_VALUE
                        Comparator<CardToken> { token1, token2 ->
                            // Use dynamic orderByField from config
                            val orderByField = lastUsageConfig.orderByField
                            
                            // Helper function to get date value based on field
                            fun getDateValue(token: CardToken): Long {
                                // LATEST takes whichever of purchase and payout is later. A
                                // missing date counts as 0, so never-used tokens come first when
                                // ascending and last when descending.
                                return when (orderByField) {
                                    LastUsageField.LATEST -> maxOf(
                                        parseDateToMillis(token.lastSuccessfulPurchaseDate),
                                        parseDateToMillis(token.lastSuccessfulPayoutDate)
                                    )
                                    LastUsageField.PURCHASE_DATE -> parseDateToMillis(token.lastSuccessfulPurchaseDate)
                                    LastUsageField.PAYOUT_DATE -> parseDateToMillis(token.lastSuccessfulPayoutDate)
                                }
                            }
                            
                            val value1 = getDateValue(token1)
                            val value2 = getDateValue(token2)

                            when (lastUsageConfig.direction) {
                                SortDirection.ASCENDING -> value1.compareTo(value2)
                                SortDirection.DESCENDING -> value2.compareTo(value1)
                            }
                        }
                    }
                    else -> null
                }

                // The comparator is null only in the else branch, so only the six known fields are
                // ever added.
                comparator?.let {
                    val defaultOrder = defaultOrderMap[fieldName] ?: Int.MAX_VALUE
                    sortingFieldConfigs.add(Triple(priority, defaultOrder, it))
                }
            }
        }

        // Sort by priority, then default order, then apply comparators chain
        val sortedConfigs = sortingFieldConfigs.sortedWith(compareBy({ it.first }, { it.second }))
        
        // The fold returns the first non-zero comparator result, so later fields only break ties.
        // Example: scheme with priority 1 and expiryDate with no priority compares expiry only
        // between tokens of the same scheme rank. With no comparators every pair compares equal,
        // and because sortedWith is stable the input order is kept.
        return tokens.sortedWith { token1, token2 ->
            sortedConfigs.fold(0) { acc, triple ->
                if (acc != 0) acc else triple.third.compare(token1, token2)
            }
        }
    }

    /**
     * Parses ISO-8601 date string to epoch milliseconds for sorting.
     * Returns 0 if date is null or cannot be parsed.
     */
    private fun parseDateToMillis(dateStr: String?): Long {
        // Null and unparsable dates both become 0, so they sort as the oldest possible date.
        if (dateStr == null) return 0L
        return try {
            parseIsoDateToEpochMilli(dateStr) ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
    
    /**
     * Parses ISO-8601 date string to epoch milliseconds.
     * Returns null if parsing fails.
     */
    private fun parseIsoDateToEpochMilli(dateString: String): Long? {
        // Try with milliseconds first
        return try {
            // The three patterns are tried from most to least specific, and each failure moves to
            // the next through the catch. Example: "2024-05-01T10:00:00Z" fails the milliseconds
            // pattern and parses with the second one. A new formatter per call avoids sharing
            // SimpleDateFormat state across comparisons.
            val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
            // The quoted 'Z' is literal text, not a zone, so the time fields are read as UTC only
            // because of this setting.
            formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
            formatter.parse(dateString)?.time
        } catch (e: Exception) {
            // Try without milliseconds
            return try {
                // Reached only when the milliseconds pattern threw.
                val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
                formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
                formatter.parse(dateString)?.time
            } catch (e: Exception) {
                // Try without Z
                return try {
                    // parse(String) does not need to consume the whole input, so trailing text
                    // after the seconds, such as an offset, is ignored and the time is read as
                    // UTC.
                    val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                    formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    formatter.parse(dateString)?.time
                } catch (e: Exception) {
                    // Null here becomes 0 in parseDateToMillis.
                    null
                }
            }
        }
    }

    /**
     * Sort tokens by last successful transaction date (purchase or payout, whichever is more recent).
     * A missing or unparsable date counts as 0.
     */
    private fun sortByLastUsed(tokens: List<CardToken>, direction: SortDirection = SortDirection.DESCENDING): List<CardToken> {
        // Both dates of each token are parsed again on every comparison. Example: purchase on day
        // 10 and payout on day 12 ranks by day 12, ahead of a token used only on day 11 when
        // descending.
        return tokens.sortedWith { token1, token2 ->
            val date1 = maxOf(
                parseDateToMillis(token1.lastSuccessfulPurchaseDate),
                parseDateToMillis(token1.lastSuccessfulPayoutDate)
            )
            val date2 = maxOf(
                parseDateToMillis(token2.lastSuccessfulPurchaseDate),
                parseDateToMillis(token2.lastSuccessfulPayoutDate)
            )
            
            when (direction) {
                SortDirection.DESCENDING -> date2.compareTo(date1)
                SortDirection.ASCENDING -> date1.compareTo(date2)
            }
        }
    }

    /**
     * A null, zero or negative limit disables limiting.
     */
    private fun applyLimiting(tokens: List<CardToken>): List<CardToken> {
        val limit = config.limitTokens
        return if (limit != null && limit > 0) {
            // Keeps the first entries of the sorted list, and a limit larger than the list returns
            // all of it. Example: a limit of 3 on 5 tokens gives the top 3 after sorting.
            tokens.take(limit)
        } else {
            tokens
        }
    }

    /**
     * Main processing pipeline that applies all token transformations in sequence.
     * If onPreRenderTokens is provided, internal filtering is bypassed; sorting and limiting still apply.
     */
    fun processTokensPipeline(tokens: List<CardToken>): List<CardToken> {
        // The order of steps matters: limiting after sorting keeps the highest-ranked tokens, not
        // the first tokens received.
        var processedTokens = tokens

        // Step 1: Apply onPreRenderTokens callback if provided (replaces normal filtering)
        config.onPreRenderTokens?.let { callback ->
            processedTokens = applyOnPreRenderTokensCallback(processedTokens, callback)
        }

        // Step 2: Apply filtering (only if onPreRenderTokens is NOT provided)
        if (config.onPreRenderTokens == null) {
            // Filtering is skipped whenever a callback is configured, even if the callback failed
            // and its input was returned.
            processedTokens = applyFiltering(processedTokens)
        }

        // Step 3: Apply sorting
        processedTokens = applySorting(processedTokens)

        // Step 4: Apply limiting (still applies if onPreRenderTokens is provided)
        processedTokens = applyLimiting(processedTokens)

        return processedTokens
    }
}
