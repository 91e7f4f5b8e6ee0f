package com.melnetor.checkout.components.clickonce.standalone.ui

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken

/**
 * Content description for the brand / scheme logo of a card token. Prefers
 * [CardToken.brand] [CardBrand.displayName], then the brand resolved from [CardToken.scheme],
 * then the trimmed raw scheme string, and finally "Card".
 */
internal fun clickOnceCardBrandImageContentDescription(token: CardToken): String =
    token.brand?.displayName
        ?: CardBrand.fromCode(token.scheme)?.displayName
        ?: token.scheme?.trim().orEmpty().takeIf { it.isNotEmpty() }
        ?: "Card"
