/*
 * Fills one CardBrandSelectorConfig through chained setters. Each setter assigns a single property
 * on the held instance and returns the builder so calls can be chained. The builder has no setters
 * for defaultCardIcon, onValidationPassed, onValidationFailed or onTriggerFieldValidation. Those
 * keep their constructor defaults unless they are assigned on the built object.
 */
package com.melnetor.checkout.components.cardbrandselector

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.styles.CardBrandSelectorStyle

/**
 * Builder for CardBrandSelectorConfig
 */
class CardBrandSelectorConfigBuilder {
    /**
     * The single instance that every setter writes into, created with all constructor defaults.
     */
    private var config = CardBrandSelectorConfig()
    
    fun setAllowedBrands(brands: List<CardBrand>): CardBrandSelectorConfigBuilder {
        config.allowedBrands = brands
        return this
    }

    fun setOnBrandChange(onBrandChange: (CardBrand) -> Unit): CardBrandSelectorConfigBuilder {
        config.onBrandChange = onBrandChange
        return this
    }

    fun setCustomBrandIcons(customBrandIcons: Map<CardBrand, Int>): CardBrandSelectorConfigBuilder {
        config.customBrandIcons = customBrandIcons
        return this
    }
    
    fun setStyle(style: CardBrandSelectorStyle): CardBrandSelectorConfigBuilder {
        config.style = style
        return this
    }
    
    fun setRequired(isRequired: Boolean): CardBrandSelectorConfigBuilder {
        config.isRequired = isRequired
        return this
    }
    
    fun setEnabled(isEnabled: Boolean): CardBrandSelectorConfigBuilder {
        config.isEnabled = isEnabled
        return this
    }
    
    fun setVisible(isVisible: Boolean): CardBrandSelectorConfigBuilder {
        config.isVisible = isVisible
        return this
    }
    
    fun setValidationResults(validationResults: List<ValidationResult>): CardBrandSelectorConfigBuilder {
        config.validationResults = validationResults
        return this
    }
    
    fun setUseTransparentCardBrandImage(useTransparent: Boolean): CardBrandSelectorConfigBuilder {
        config.useTransparentCardBrandImage = useTransparent
        return this
    }
    
    /**
     * Returns the held instance itself rather than a copy. Any setter called after build, or a
     * second build from the same builder, changes the config object that was already handed out.
     */
    fun build(): CardBrandSelectorConfig = config
}
