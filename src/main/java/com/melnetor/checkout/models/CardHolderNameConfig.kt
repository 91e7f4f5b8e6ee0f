package com.melnetor.checkout.models

/**
 * Card holder name configuration
 * Contains label, placeholder, guideText and validation rules
 */
data class CardHolderNameConfig(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: Map<String, String>? = null
)
