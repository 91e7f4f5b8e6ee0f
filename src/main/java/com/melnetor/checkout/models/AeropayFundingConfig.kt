/*
 * Holds optional merchant and configuration identifiers for Aeropay funding; both default to null.
 */
package com.melnetor.checkout.models

data class AeropayFundingConfig(
    val externalMerchantId: String? = null,
    val configurationId: String? = null,
)
