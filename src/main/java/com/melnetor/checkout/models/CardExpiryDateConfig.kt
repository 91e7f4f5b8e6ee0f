package com.melnetor.checkout.models

/**
 * Card expiry date configuration
 * Contains label, placeholder, guideText and validation rules
 */
data class CardExpiryDateConfig(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: Map<String, String>? = null
)
