package com.melnetor.checkout.components.cardbrandselector

import com.melnetor.checkout.models.CardBrand

/**
 * Events that can be triggered in the card brand selector component
 */
sealed class CardBrandSelectorEvent {
    /**
     * Event triggered when prompting for validation manually
     */
    object Validate: CardBrandSelectorEvent()
    
    /**
     * Event triggered when the component focus state changes
     * @param isFocused Whether the component is now focused
     */
    data class UpdateFocus(val isFocused: Boolean): CardBrandSelectorEvent()
    
    /**
     * Event triggered to set component enabled state
     * @param isEnabled Whether the component should be enabled
     */
    data class UpdateEnabled(val isEnabled: Boolean): CardBrandSelectorEvent()
    
    /**
     * Event triggered to set component visibility
     * @param isVisible Whether the component should be visible
     */
    data class UpdateVisibility(val isVisible: Boolean): CardBrandSelectorEvent()
    
    /**
     * Event triggered to update the brand selection
     * @param brand The new brand, or null
     */
    data class UpdateBrand(val brand: CardBrand?): CardBrandSelectorEvent()
}
