package com.melnetor.checkout.models

/**
 * Filter configuration for card token retrieval.
 * 
 * Provides typed filters to filter card tokens by various criteria.
 * 
 * **Example Usage:**
 * ```kotlin
 * val filter = CardTokenFilter(
 *     excludeExpiredTokens = true,
 *     allowedSchemes = listOf("VISA", "MASTERCARD"),
 *     fundingSource = "CREDIT"
 * )
 * ```
 * 
 * **Default Values:**
 * - `excludeExpiredTokens`: true
 * - All other filters: null
 * 
 * @see CardTokenOrder for ordering/sorting configuration
 */
data class CardTokenFilter(
    /**
     * Exclude tokens for expired cards.
     * Defaults to true.
     */
    var excludeExpiredTokens: Boolean = true,
    
    /**
     * Filter by allowed card schemes.
     */
    var allowedSchemes: List<String>? = null,
    
    /**
     * Filter by funding source.
     */
    var fundingSource: String? = null,
    
    /**
     * Filter by issuer country code.
     */
    var issuerCountryCode: String? = null,
    
    /**
     * Filter by owner type.
     */
    var ownerTypeFilter: String? = null
) {
    /**
     * Companion object with utility functions for creating default filter configurations.
     */
    companion object {
        /**
         * Creates a default filter.
         * 
         * @return A new CardTokenFilter with default values (excludeExpiredTokens = true)
         */
        fun createDefault(): CardTokenFilter = CardTokenFilter()
    }
}
