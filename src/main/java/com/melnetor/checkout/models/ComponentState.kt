package com.melnetor.checkout.models

import com.melnetor.checkout.components.newCard.CardComponentType

/**
 * State container for a card component.
 *
 * @param cardNumber The card number, default is empty.
 * @param expiryMonth The expiry month, default is empty.
 * @param expiryYear The expiry year, default is empty.
 * @param cvc The CVC, default is empty.
 * @param holderName The holder name, default is empty.
 * @param cardBrand The card brand, default is empty.
 * @param focus The currently focused component type, if any.
 * @param isValid Indicates if the card details are valid.
 * @param hasConsent Indicates if the consent has been given, default is false.
 */
data class ComponentState(
    val cardNumber: String = "",
    val expiryMonth: String = "",
    val expiryYear: String = "",
    val cvc: String = "",
    val holderName: String = "",
    val cardBrand: String = "",
    val focus: CardComponentType? = null,
    val isValid: Boolean = false,
    val hasConsent: Boolean = false,
)
