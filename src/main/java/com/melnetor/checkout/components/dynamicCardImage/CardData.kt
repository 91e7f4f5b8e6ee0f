package com.melnetor.checkout.components.dynamicCardImage

/**
 * Data class to hold all credit card information
 */
data class CardData(
    val cardNumber: String = "",
    val cardHolderName: String = "",
    val expiryDate: String = "",
    val cvc: String = "",
    val bankName: String = "",
    val highlightedField: CardFieldType? = null
)
