/*
 * Holds the card brand selector's settings as a mutable set of properties on top of
 * BaseComponentConfig. Every constructor parameter has a default, so an instance can start empty
 * and be filled in later. onBrandChange defaults to a no-op, while the three validation callbacks
 * default to null.
 */
package com.melnetor.checkout.components.cardbrandselector

import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.styles.CardBrandSelectorStyle

// Configuration for the card brand selector component
class CardBrandSelectorConfig(
    var style: CardBrandSelectorStyle? = null,
    var allowedBrands: List<CardBrand> = emptyList(),
    var onBrandChange: (CardBrand) -> Unit = {},
    var customBrandIcons: Map<CardBrand, Int> = emptyMap(),
    var defaultCardIcon: Int = R.drawable.ic_card_default,
    var useTransparentCardBrandImage: Boolean = true,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null
) : BaseComponentConfig() {
    
    companion object {
        /**
         * Returns the same all-default instance as calling the constructor with no arguments.
         */
        fun create(): CardBrandSelectorConfig = CardBrandSelectorConfig()
    }
}
