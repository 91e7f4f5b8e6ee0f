/*
 * Holds optional card, scheme, wallet and pay-by-bank settings, each null when omitted.
 */
package com.melnetor.checkout.models

data class AllowedFundingTypes constructor(
    val cards: List<String>? =  null,
    val cardSchemes: List<String>? = null,
    val wallets: WalletsConfig? = null,
    val payByBanks: PayByBanksConfig? = null
)
