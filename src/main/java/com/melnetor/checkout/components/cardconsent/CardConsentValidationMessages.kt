package com.melnetor.checkout.components.cardconsent

/**
 * Dedicated validation messages for card consent component.
 */
data class CardConsentValidationMessages(
    val required: String = CardConsentStrings.DEFAULT_VALIDATION_REQUIRED
)
