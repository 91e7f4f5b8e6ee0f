package com.melnetor.checkout.services.models.cardtoken

/**
 * Keys and value types in both maps are not checked here.
 */
data class CardTokenizationRequest(
    val card: Map<String, Any>, // flexible Map for any key-value pairs
    val customerConsent: Map<String, Any>
)
