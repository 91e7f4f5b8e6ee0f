package com.melnetor.checkout.components.cardnumber

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardBrandInfo
import com.melnetor.checkout.models.ValidationResult

/**
 * State of the card number input
 */
data class CardNumberState(
    val value: String = "",
    val formattedValue: String = "",
    val cardBrand: CardBrand? = null,
    val cardBrandInfo: CardBrandInfo = CardBrandInfo.createDefault(),
    val isCardBrandAccepted: Boolean = false,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val isValid: Boolean = false,
    val hasFocus: Boolean = false,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val validationResults: List<ValidationResult> = emptyList()
)
