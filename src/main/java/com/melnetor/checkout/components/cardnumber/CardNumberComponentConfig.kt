/*
 * Holds the settings for a card number secured field: label and placeholder text, validity icons,
 * brand-change callbacks, formatting and validation switches, tooltip content, and optional links
 * to brand selector, CVC and dynamic card image components. All properties are mutable, so callers
 * can change them after construction. isRequired is pinned to true by both its setter and the init
 * block.
 */
package com.melnetor.checkout.components.cardnumber

import com.melnetor.checkout.R
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.securedField.SecuredFieldComponentConfig
import com.melnetor.checkout.components.ui.CardTooltipData
import com.melnetor.checkout.components.ui.TooltipData
import com.melnetor.checkout.models.CardBrand

/**
 * tooltipData defaults to one advanced tooltip entry that pairs entry instructions with a
 * front-of-card image.
 */
data class CardNumberComponentConfig(
    override var label: String = "Card Number",
    override var placeholder: String = "Card Number",
    var onCardBrandChanged: ((cardBrand: CardBrand) -> Unit)? = null,
    var onCardBrandCannotRecognised: (() -> Unit)? = null,
    var formatCardNumber: Boolean = true,
    var validationEnabled: Boolean = true,
    var validations: CardNumberValidations = CardNumberValidations(),
    override var displayValidIcon: Boolean = true,
    override var validIcon: Int? = R.drawable.ic_check,
    override var invalidIcon: Int? = R.drawable.ic_invalid,
    override var displayInvalidIcon: Boolean = true,
    var useTransparentCardBrandImage: Boolean = true,
    var acceptedCardBrands: List<CardBrand> = emptyList(),
    var renderCardBrandSelector: Boolean = false,
    var cardBrandSelectorComponent: CardBrandSelectorComponent? = null,
    var cardCvcComponent: CardCvcComponent? = null,
    var showTooltip: Boolean = false,
    var showHintIcon: Boolean = false,
    var hintIcon: Int = R.drawable.ic_generic_card,
    var tooltipData: TooltipData = TooltipData (
        useAdvancedTooltip = true,
        tooltipEntries = listOf(
            CardTooltipData (
                "Enter your card number as shown on the card without spaces or dashes",
                "card number",
                R.drawable.ic_card_number_front,
            )
        )
    ),
    var dynamicCardImageComponent: DynamicCardImageComponent? = null,
    var focusOrder: Int = 0,
    override var displayRequiredIcon: Boolean? = true
): SecuredFieldComponentConfig() {
    // The setter ignores its argument and always stores true, so isRequired = false leaves the
    // value true.
    override var isRequired: Boolean = true // Always required
        set(value) {
            // Ignore any attempts to set isRequired to false
            field = true
        }

    init {
        // This assignment goes through the overriding setter, so the value is true once
        // construction finishes.
        isRequired = true
    }
}
