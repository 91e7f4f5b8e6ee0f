package com.melnetor.checkout.components.googlepay.types

/**
 * Enum for card network types
 */
enum class CardNetwork {
    /**
     * Names match Google Pay card network strings exactly; keep them upper case.
     */
    AMEX,
    DISCOVER,
    INTERAC,
    JCB,
    MASTERCARD,
    VISA
}
