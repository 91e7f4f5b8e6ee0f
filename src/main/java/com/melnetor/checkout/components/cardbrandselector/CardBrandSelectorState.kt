/*
 * Immutable UI state for a card brand selector; the defaults describe a fresh selector with no
 * brand chosen, no error, enabled and visible.
 */
package com.melnetor.checkout.components.cardbrandselector

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.ValidationResult

data class CardBrandSelectorState(
    val selectedBrand: CardBrand? = null,
    val isFocused: Boolean = false,
    val errorMessage: String? = null,
    val validationResults: List<ValidationResult> = emptyList(),
    val isTouched: Boolean = false,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true
)
