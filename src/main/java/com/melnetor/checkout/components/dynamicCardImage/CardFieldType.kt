/*
 * Names the card fields that CardData.highlightedField can point to.
 */
package com.melnetor.checkout.components.dynamicCardImage

enum class CardFieldType {
    CARD_NUMBER,
    CARD_HOLDER_NAME,
    EXPIRY_DATE,
    CVC,
}
