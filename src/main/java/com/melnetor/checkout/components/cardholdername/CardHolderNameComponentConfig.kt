/*
 * Holds the mutable settings for a card holder name input: label and placeholder text, optional
 * default value, length bounds, capitalisation, a tooltip with one card-image entry by default, a
 * hint icon, valid and invalid icons, an optional dynamic card image and the validation messages.
 */
package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.R
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.securedField.SecuredFieldComponentConfig
import com.melnetor.checkout.components.ui.CardTooltipData
import com.melnetor.checkout.components.ui.TooltipData

/**
 * As a data class, equals, hashCode and copy cover every constructor property, and since all are
 * var, changes to a shared instance are seen by everyone holding it. The defaults of minLength 3
 * and maxLength 100 match the validator's own defaults.
 */
data class CardHolderNameComponentConfig(
    override var label: String = "Card Holder Name",
    override var placeholder: String = "Card Holder Name",
    var defaultValue: String? = null,
    var maxLength: Int = 100,
    var minLength: Int = 3,

    // Name specific settings
    var autoCapitalise: Boolean = true,

    // Tooltip
    var showTooltip: Boolean = false,
    var tooltipData: TooltipData = TooltipData(
        useAdvancedTooltip = true,
        tooltipEntries = listOf(
            CardTooltipData(
                text = "Card holder name on Visa, Mastercard, AmericanExpress",
                highlightedText = "Card holder name",
                cardImageRes = R.drawable.ic_holder_name_front
            )
        )
    ),

    // Hint Icon
    var showHintIcon: Boolean = false,
    var hintIcon: Int = R.drawable.ic_generic_holder_name,

    // Validation Icons
    override var displayValidIcon: Boolean = true,
    override var validIcon: Int? = R.drawable.ic_check,
    override var invalidIcon: Int? = R.drawable.ic_invalid,
    override var displayInvalidIcon: Boolean = true,

    var dynamicCardImageComponent: DynamicCardImageComponent? = null,

    var validations: CardHolderNameValidations = CardHolderNameValidations(),
): SecuredFieldComponentConfig()
