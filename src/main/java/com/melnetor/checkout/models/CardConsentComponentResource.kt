package com.melnetor.checkout.models

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Card consent component resource for UI display data
 */
data class CardConsentComponentResource(
    val accessibilityLabel: String? = "Card storage consent checkbox",
    val accessibilityHint: String? = null,
    val label: String = "I agree to store my card information for faster checkout in the future",
    val isRequired: Boolean = true,
    val errorMessage: String? = null,
    val validationRequired: String = "Please accept the terms and conditions to proceed",
    // Accessibility descriptions
    val accessibilityDescription: String = "Terms and conditions consent checkbox",
    val checkedDescription: String = "Consent checkbox checked",
    val uncheckedDescription: String = "Consent checkbox unchecked"
) : BaseComponentResource()
