/*
 * Narrows a list of saved card tokens to those matching the component's filter config. Each
 * configured criterion is applied in turn to the already narrowed list, so a token must pass all
 * of them, and string fields match ignoring case.
 */
package com.melnetor.checkout.components.cardonfile.utils

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.models.CardToken

object CardTokenFilterUtils {
    @Suppress("unused")
    private const val TAG = "CardTokenFilterUtils"

    fun applyTokenFilters(
        tokens: List<CardToken>,
        config: CardOnFileComponentConfig
    ): List<CardToken> {
        var filteredTokens = tokens
        // An empty allowedSchemes list counts as unset and keeps every scheme. With ["visa"], a
        // token whose scheme is "VISA" is kept.
        if (config.filter.allowedSchemes?.isNotEmpty() == true) {
            filteredTokens = filteredTokens.filter { token ->
                config.filter.allowedSchemes!!.any { scheme ->
                    token.scheme.equals(scheme, ignoreCase = true)
                }
            }
        }
        if (config.filter.fundingSource != null) {
            // A token with no funding source is dropped whenever this filter is set, as are tokens
            // lacking an issuer country or owner type in the filters below.
            filteredTokens = filteredTokens.filter { token ->
                token.fundingSource != null && token.fundingSource.equals(config.filter.fundingSource, ignoreCase = true)
            }
        }
        if (config.filter.issuerCountryCode != null) {
            filteredTokens = filteredTokens.filter { token ->
                token.issuerCountryCode != null && token.issuerCountryCode.equals(config.filter.issuerCountryCode, ignoreCase = true)
            }
        }
        if (config.filter.ownerTypeFilter != null) {
            filteredTokens = filteredTokens.filter { token ->
                token.ownerType != null && token.ownerType.equals(config.filter.ownerTypeFilter, ignoreCase = true)
            }
        }
        if (config.filter.excludeExpiredTokens) {
            filteredTokens = filteredTokens.filter { token ->
                !token.isExpiredNow()
            }
        }
        return filteredTokens
    }

}
