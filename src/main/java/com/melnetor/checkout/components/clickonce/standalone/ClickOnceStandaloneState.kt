package com.melnetor.checkout.components.clickonce.standalone

import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.ValidationResult

/**
 * State data class for ClickOnceStandalone component
 */
data class ClickOnceStandaloneState(
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val isLoading: Boolean = false,
    val cardTokens: List<CardToken> = emptyList(),
    val selectedCardPosition: Int = -1,
    val errorMessage: String? = null,
    val validationResults: List<ValidationResult> = emptyList(),
    val cvcValue: String = "",
    val isCvcRequired: Boolean = false,
    val isCvcFocused: Boolean = false
)
