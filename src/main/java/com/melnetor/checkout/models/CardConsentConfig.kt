package com.melnetor.checkout.models

/**
 * Card consent configuration
 * Contains label and validation rules
 */
data class CardConsentConfig(
    val label: String? = null,
    val isRequired: Boolean = true,
    val validations: Map<String, String>? = null
)
