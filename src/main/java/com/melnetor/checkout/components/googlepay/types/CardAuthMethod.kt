package com.melnetor.checkout.components.googlepay.types

/**
 * Enum of card auth methods
 */
enum class CardAuthMethod {
    /**
     * No separate JSON value here, so names must match Google Pay's strings.
     */
    PAN_ONLY,
    CRYPTOGRAM_3DS
}
