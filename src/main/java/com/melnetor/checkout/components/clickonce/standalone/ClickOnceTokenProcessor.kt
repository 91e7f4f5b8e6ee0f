package com.melnetor.checkout.components.clickonce.standalone

import com.melnetor.checkout.models.CardToken

/**
 * Utility functions for processing ClickOnce tokens
 */
object ClickOnceTokenProcessor {
    
    /**
     * Filter tokens based on filterBy criteria from config
     */
    private fun filterTokens(
        tokens: List<CardToken>,
        config: ClickOnceStandaloneComponentConfig
    ): List<CardToken> {
        val filtered = tokens.filter { token ->
            // Filter expired tokens
            if (config.filterBy.excludeExpiredTokens && token.isExpiredNow()) {
                // A token is dropped by the first rule it fails, and later rules are not checked.
                return@filter false
            }
            
            // Filter by allowed schemes
            config.filterBy.allowedSchemes?.let { allowedSchemes ->
                if (allowedSchemes.isNotEmpty() && !allowedSchemes.contains((token.scheme ?: "").uppercase())) {
                    return@filter false
                }
            }
            
            // Filter by funding source
            config.filterBy.fundingSource?.let { fundingSource ->
                if (fundingSource.isNotEmpty() && token.fundingSource != config.filterBy.fundingSource) {
                    return@filter false
                }
            }
            
            // Filter by issuer country code
            config.filterBy.issuerCountryCode?.let { issuerCountryCode ->
                if (issuerCountryCode.isNotEmpty() && token.issuerCountryCode != config.filterBy.issuerCountryCode) {
                    return@filter false
                }
            }
            
            // Same rule for owner type. A token that no rule rejects is kept.
            if (config.filterBy.ownerTypeFilter?.isNotEmpty() == true 
                && token.ownerType != config.filterBy.ownerTypeFilter) {
                false
            } else true
        }
        return filtered
    }
    
    /**
     * Apply sorting and limiting to tokens
     */
    fun processTokens(
        tokens: List<CardToken>,
        config: ClickOnceStandaloneComponentConfig
    ): List<CardToken> {
        // Filter tokens
        val filteredTokens = filterTokens(tokens, config)
        
        // Apply sorting using the configuration
        val sortedTokens = com.melnetor.checkout.components.cardonfile.utils.CardTokenSorter.applySorting(
            filteredTokens, 
            config.orderBy
        )
        
        // Apply limit if specified
        return if (config.limitTokens != null) {
            // The limit is applied after sorting, so the first N in sort order are kept. Zero
            // yields an empty list, and a negative value makes take throw.
            sortedTokens.take(config.limitTokens!!)
        } else {
            sortedTokens
        }
    }
}
