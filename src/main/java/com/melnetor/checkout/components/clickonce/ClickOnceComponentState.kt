/*
 * Snapshot of the click-once component's state: display flags, saved card tokens, the selected
 * token, and the token and CVC validation results.
 */
package com.melnetor.checkout.components.clickonce

import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.ValidationResult

/**
 * The defaults describe an enabled, visible, idle and invalid state with no selection. Every
 * property is a val, so updates go through copy().
 */
data class ClickOnceComponentState(
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val isLoading: Boolean = false,
    val hasFocus: Boolean = false,
    val isValid: Boolean = false,
    val tokens: List<CardToken> = emptyList(),
    val selectedToken: CardToken? = null,
    val tokenValidationResults: List<ValidationResult> = emptyList(),
    val cvcValidationResults: List<ValidationResult> = emptyList(),
    val errorMessage: String? = null,
    val selectedCardPosition: Int = -1
)
