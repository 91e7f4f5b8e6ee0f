@file:JvmName("DropInCardConfigKt")

package com.melnetor.checkout.checkoutdropin.types.methodconfigs

import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfig

/**
 * Extension function to get the resolved card display configuration from CheckoutDropInConfig.
 * If the methodConfig is null, it returns a default configuration where both showCOF and showNewCard are true.
 * Otherwise each value missing from the card config defaults to true.
 * 
 * @return ResolvedCardDisplayConfig containing the resolved showCOF and showNewCard values
 */
fun CheckoutDropInConfig.resolvedCardDisplayConfig(): ResolvedCardDisplayConfig {
    val config = this.methodConfig
    if (config == null) {
        // methodConfig is null, return default config
        return ResolvedCardDisplayConfig(
            showCOF = true,
            showNewCard = true
        )
    }

    val cardConfig = config.card
    // Only an explicit false hides an option; a null card config or a null flag resolves to true.
    val showCOF = cardConfig?.showCOF ?: true
    val showNewCard = cardConfig?.showNewCard ?: true

    // For example, card = DropInCardConfig(showCOF = false) gives showCOF false and showNewCard
    // true.
    return ResolvedCardDisplayConfig(
        showCOF = showCOF,
        showNewCard = showNewCard
    )
}
