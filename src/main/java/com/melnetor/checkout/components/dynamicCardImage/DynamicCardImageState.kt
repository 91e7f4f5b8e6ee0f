package com.melnetor.checkout.components.dynamicCardImage

import com.melnetor.checkout.models.CardBrand

/**
 * State holder for DynamicCardImageComponent
 */
data class DynamicCardImageState(
    val isCardNumberHighlighted: Boolean = false,
    val isCardExpiryDateHighlighted: Boolean = false,
    val isCardHolderNameHighlighted: Boolean = false,
    val isCardCvcHighlighted: Boolean = false,
    val displayMode: CardDisplayMode = CardDisplayMode.BOTH_STAGGERED,
    val cardBrand: CardBrand? = null
)
