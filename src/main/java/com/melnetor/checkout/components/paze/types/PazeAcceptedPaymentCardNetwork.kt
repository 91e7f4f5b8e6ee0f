package com.melnetor.checkout.components.paze.types

/**
 * Supported card networks for Paze payments.
 */
enum class PazeAcceptedPaymentCardNetwork {
    /** Discover card network. */
    DISCOVER,
    /** Mastercard card network. */
    MASTERCARD,
    /** Visa card network. */
    VISA
}
