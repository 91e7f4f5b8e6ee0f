/*
 * Mutable settings for the dynamic card image. They hold placeholder text for each card field and
 * bank name, an initial display mode of BOTH_STAGGERED, an optional brand-change callback and a
 * style. They also hold an optional initially highlighted field and optional links to the four
 * card input components. Every property is a var with a default, so callers may change values
 * after construction.
 */
package com.melnetor.checkout.components.dynamicCardImage

import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.styles.DynamicCardImageStyle

/**
 * Configuration class for DynamicCardImageComponent.
 * This class provides configurable properties for card display in the dynamic card image component.
 */
class DynamicCardImageComponentConfig(
    var defaultCardNumber: String = "1234 5678 9012 3456",
    var defaultCardHolderName: String = "CARD HOLDER NAME",
    var defaultExpiryDate: String = "12/25",
    var defaultCvc: String = "123",
    var defaultBankName: String = "BANK",
    var cardDisplayMode: CardDisplayMode = CardDisplayMode.BOTH_STAGGERED,
    var onCardBrandChanged: ((CardBrand) -> Unit)? = null,
    var style: DynamicCardImageStyle = DynamicCardImageStyle.createDefault(),

    var highlightedCardField: CardFieldType? = null,
    var cardNumberComponent: CardNumberComponent? = null,
    var cardExpiryDateComponent: CardExpiryDateComponent? = null,
    var cardCvcComponent: CardCvcComponent? = null,
    var cardHolderNameComponent: CardHolderNameComponent? = null
) : FieldComponentConfig() {

    companion object {
        /**
         * Returns a fresh instance with every property at its default, the same as calling the
         * no-argument constructor.
         */
        fun create(): DynamicCardImageComponentConfig {
            return DynamicCardImageComponentConfig()
        }
    }
}
