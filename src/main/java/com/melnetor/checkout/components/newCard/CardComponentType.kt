/*
 * Maps each card form field to a camel-case string key and back, so fromString(x.toString())
 * returns x for every constant.
 */
package com.melnetor.checkout.components.newCard

enum class CardComponentType {
    CARD_NUMBER,
    EXPIRY_DATE,
    CVC,
    HOLDER_NAME,
    CONSENT;

    override fun toString(): String {
        return when (this) {
            CARD_NUMBER -> "cardNumber"
            EXPIRY_DATE -> "expiryDate"
            CVC -> "cvc"
            HOLDER_NAME -> "holderName"
            CONSENT -> "consent"
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, unknown keys and other casings such as
         * "CVC" all yield null.
         */
        fun fromString(value: String?): CardComponentType? {
            return when (value) {
                "cardNumber" -> CARD_NUMBER
                "expiryDate" -> EXPIRY_DATE
                "cvc" -> CVC
                "holderName" -> HOLDER_NAME
                "consent" -> CONSENT
                else -> null
            }
        }
    }
}
